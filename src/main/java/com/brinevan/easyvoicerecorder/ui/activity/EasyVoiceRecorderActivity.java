/*
 * Hosts the main screen: two action-bar tabs, record and recordings, paged by a ViewPager through
 * TabPagerAdapter. The selected tab comes from saved state, from the launching intent's action, or
 * later from package broadcasts that the static switch methods send and a receiver registered in
 * onCreate picks up. A SharedPreferencesHelper holds first-run state that drives a chain of
 * dialogs, EULA, then welcome, then upgrade request, and the listener callbacks record each step.
 * onResume handles a request to show a specific recording, choosing the tab by whether it is the
 * staged file.
 */
package com.brinevan.easyvoicerecorder.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.brinevan.easyvoicerecorder.R;
import com.brinevan.easyvoicerecorder.ui.fragment.FileListFragment;
import com.brinevan.easyvoicerecorder.ui.fragment.RecorderFragment;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.EulaDialogFragment;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.HelpDialogFragment;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.UpgradeRequestDialogFragment;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.WelcomeDialogFragment;

import java.io.File;

import unnamed.EulaListener;
import unnamed.Logger;
import unnamed.RecorderUtils;
import unnamed.SharedPreferencesHelper;
import unnamed.TabPagerAdapter;
import unnamed.TabSwitchReceiver;
import unnamed.UpgradeCallback;
import unnamed.WelcomeListener;

public class EasyVoiceRecorderActivity extends SherlockFragmentActivity implements EulaListener, WelcomeListener,
        UpgradeCallback {
    private SharedPreferencesHelper mAppState;
    private ViewPager mViewPager;
    private TabPagerAdapter mTabsAdapter;
    /**
     * Created with the activity, registered in onCreate and unregistered in onDestroy, so those
     * two calls must stay paired.
     */
    private final BroadcastReceiver mReceiver = new TabSwitchReceiver(this);

    /**
     * Static so any component can ask a running instance to switch tabs; the action strings must
     * match the ones added to the filter in onCreate.
     */
    public static void switchToRecordingTab(Context context) {
        RecorderUtils.sendPackageBroadcast(context, "BROADCAST_SWITCH_TO_RECORDING_TAB");
    }

    public static void switchToFileListTab(Context context) {
        RecorderUtils.sendPackageBroadcast(context, "BROADCAST_SWITCH_TO_FILE_LIST_TAB");
    }

    /**
     * The tag check avoids showing a second copy when the fragment manager already holds one, for
     * example after a configuration change restored it.
     */
    private void showWelcomeDialog() {
        if (getSupportFragmentManager().findFragmentByTag("WelcomeDialogFragment") == null) {
            WelcomeDialogFragment.newInstance().show(getSupportFragmentManager(),
                    "WelcomeDialogFragment");
        }
    }

    /**
     * Marks the tutorial as shown so the EULA is skipped on later launches, then continues to the
     * welcome dialog if that step is still pending.
     */
    @Override
    public final void onEulaAccepted() {
        mAppState.setTutorialShown();

        if (!mAppState.isWelcomeShown()) {
            showWelcomeDialog();
        }
    }

    @Override
    public final void onEulaDeclined() {
        // Declining closes the activity without setting the tutorial flag, so the EULA appears
        // again on the next launch.
        finish();
    }

    @Override
    public final void onWelcomeDismissed() {
        mAppState.setWelcomeShown();
    }

    /**
     * Records the decline through dismissUpgradePrompt, which is what shouldShowUpgradePrompt in
     * onCreate consults on later launches.
     */
    @Override
    public final void onUpgradeDeclined() {
        mAppState.dismissUpgradePrompt();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme list stores "dark" or "light"; the manifest's AppTheme is the dark one.
        if ("light".equals(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.key_theme), "dark"))) {
            // setTheme runs before super.onCreate and setContentView so the light theme applies to
            // every view inflated afterwards; any value other than "light" keeps the manifest
            // theme.
            setTheme(R.style.AppTheme_Light);
        }
        super.onCreate(savedInstanceState);
        // Logger is initialised before any later step of this method can log.
        Logger.init(this);

        setContentView(R.layout.main_view_pager);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The order of addTab calls fixes the indexes used in this class: 0 is the recorder tab
        // and 1 the file list tab.
        mTabsAdapter = new TabPagerAdapter(this, mViewPager);
        mTabsAdapter.addTab(actionBar.newTab().setText(R.string.tab_record), RecorderFragment.class);
        mTabsAdapter.addTab(actionBar.newTab().setText(R.string.tab_recordings), FileListFragment.class);

        mAppState = new SharedPreferencesHelper(this);

        // Restore the last tab, or pick the one requested by the launching intent
        if (savedInstanceState != null) {
            // Saved state takes precedence over the intent, so after recreation the user stays on
            // the tab they had, with 0 as the fallback.
            actionBar.setSelectedNavigationItem(savedInstanceState.getInt("last_selected_tab", 0));
        } else if (getIntent().getAction() != null) {
            if (getIntent().getAction().equals("RECORDING_PAGE_REQUESTED_ACTION")) {
                actionBar.setSelectedNavigationItem(0);
            } else if (getIntent().getAction().equals("PLAYBACK_PAGE_REQUESTED_ACTION")) {
                actionBar.setSelectedNavigationItem(1);
            }
        }

        IntentFilter tabSwitchIntentFilter = new IntentFilter();
        tabSwitchIntentFilter.addAction("BROADCAST_SWITCH_TO_RECORDING_TAB");
        tabSwitchIntentFilter.addAction("BROADCAST_SWITCH_TO_FILE_LIST_TAB");
        registerReceiver(mReceiver, tabSwitchIntentFilter);

        // First the EULA, then the welcome dialog, then any upgrade request
        if (!mAppState.isTutorialShown()) {
            // At most one dialog is started per launch here; the welcome normally follows the EULA
            // through onEulaAccepted, and the upgrade prompt is considered only once both earlier
            // flags are set.
            if (getSupportFragmentManager().findFragmentByTag("EulaDialogFragment") == null) {
                EulaDialogFragment.newInstance().show(getSupportFragmentManager(),
                        "EulaDialogFragment");
            }
        } else if (!mAppState.isWelcomeShown()) {
            showWelcomeDialog();
        } else if (mAppState.shouldShowUpgradePrompt()
                && getSupportFragmentManager().findFragmentByTag("UpgradeRequestDialogFragment") == null) {
            UpgradeRequestDialogFragment.newInstance().show(getSupportFragmentManager(),
                    "UpgradeRequestDialogFragment");
        }
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.options_menu_main, menu);
		return true;
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Without setIntent, getIntent keeps returning the first intent, and onResume, which runs
        // after this, reads the action and path extra from getIntent.
        setIntent(intent);
        super.onNewIntent(intent);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Opens the web site URL; a missing browser is reported with a toast here rather than a
		// dialog.
		case R.id.menu_item_upgrade: {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.web_site_url)));

			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Logger.makeToast(this, getText(R.string.web_browser_error)).show();
			}

			return true;
		}
		case R.id.menu_item_help:
			HelpDialogFragment.newInstance().show(getSupportFragmentManager(), "HelpDialogFragment");
			return true;
		case R.id.menu_item_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		case R.id.menu_item_about:
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

    @Override
    protected void onResume() {
        super.onResume();

        // After handling, the action and the path extra are cleared so a later resume with the
        // same intent does not repeat the tab switch.
        if (getIntent() != null && getIntent().getAction() != null
                && getIntent().getAction().equals("PLAYBACK_PAGE_WITH_RECORDING_SELECTED_ACTION")) {
            File file = new File(getIntent().getStringExtra("EXTRA_FILE_PATH"));

            // The recording in progress is shown on the recorder tab
            if (file.equals(mAppState.getStagedFile())) {
                getSupportActionBar().setSelectedNavigationItem(0);
                // Index 0 is the recorder tab; clearing before the early return keeps the request
                // from being handled twice.
                getIntent().setAction(null);
                getIntent().putExtra("EXTRA_FILE_PATH", (String) null);
                return;
            }

            getSupportActionBar().setSelectedNavigationItem(1);
            getIntent().setAction(null);
            getIntent().putExtra("EXTRA_FILE_PATH", (String) null);
            // The pending file is stored before the select broadcast is sent, so it is already set
            // when the broadcast goes out.
            mAppState.setPendingFile(file);
            FileListFragment.sendSelectFileBroadcast(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads back when the activity is recreated.
        outState.putInt("last_selected_tab", getSupportActionBar().getSelectedNavigationIndex());
    }
}
