/*
 * Shows the settings screen from the settings XML, trimming the shown preferences to the license
 * type and Android release and keeping their summaries in step with stored values. onCreate prunes
 * preferences and then fills summaries through the update helpers. It also registers the activity
 * as a SharedPreferences listener, so later writes, including the ones these helpers make, come
 * back through onSharedPreferenceChanged, which dispatches by key to the same helpers or to
 * notification and playback side effects. Some choices show a warning through showDialog, with a
 * stored flag so each warning appears once. onDestroy unregisters the listener and closes the
 * notification helper.
 */
package com.brinevan.easyvoicerecorder.ui.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.brinevan.easyvoicerecorder.R;
import com.brinevan.easyvoicerecorder.service.PlaybackService;

import unnamed.AndroidUtils;
import unnamed.LicenseType;
import unnamed.Logger;
import unnamed.NotificationHelper;
import unnamed.PreferenceEnabler;
import unnamed.ProUpgradeHelper;
import unnamed.RecorderUtils;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Holds the AAC-only settings; enabled only while AAC is the chosen encoder, and removed
	 * entirely on releases before Gingerbread MR1.
	 */
	private PreferenceCategory mAacCategory;
	/**
	 * Holds the PCM-only settings, including gain and silence for the paid license; enabled only
	 * while PCM is the chosen encoder.
	 */
	private PreferenceCategory mPcmCategory;
	/**
	 * Default shared preferences, assigned in onCreate; null before that, which
	 * sharedPreferencesOf would also return.
	 */
	private SharedPreferences mPreferences;
	private NotificationHelper mNotificationHelper;

	public static SharedPreferences sharedPreferencesOf(SettingsActivity activity) {
		return activity.mPreferences;
	}

	/**
	 * Removes the proximity sensor entry from the playback category; called for non-paid licenses,
	 * and for the paid one on devices without the sensor.
	 */
	private void removeProximitySensorPreference() {
		((PreferenceCategory) findPreference(getString(R.string.key_playback_category)))
		.removePreference(findPreference(getString(R.string.key_proximity_sensor)));
	}

	/**
	 * Shows the readable entry for the stored value rather than the raw value; the key must name a
	 * ListPreference that is still on the screen.
	 */
	private void updateListSummary(int keyResId) {
		ListPreference listPreference = (ListPreference) findPreference(getString(keyResId));
		listPreference.setSummary(listPreference.getEntry());
	}

	private void updateOutputFolderSummary() {
		String folder = mPreferences.getString(getString(R.string.key_output_folder), getString(R.string.default_output_folder));
		findPreference(getString(R.string.key_output_folder)).setSummary(folder);
	}

	private void updateFileNamePrefixSummary() {
		String prefix = mPreferences.getString(getString(R.string.key_file_name_prefix), getString(R.string.default_file_name_prefix));

		// An empty prefix is replaced by the default one
		if (prefix.length() == 0) {
			prefix = getString(R.string.default_file_name_prefix);
			// Committing the default fires onSharedPreferenceChanged for this key, which calls
			// this method again; the prefix is then non-empty, so the second pass only sets the
			// summary.
			mPreferences.edit().putString(getString(R.string.key_file_name_prefix), getString(R.string.default_file_name_prefix)).commit();
		}

		findPreference(getString(R.string.key_file_name_prefix)).setSummary(prefix);
	}

	private void updateSilenceSummaries() {
		updateListSummary(R.string.key_silence_mode);
		// Example: a stored threshold of 20 gives -(50 - 20) = -30, which is passed to formatDb
		// for the summary.
		int threshold = mPreferences.getInt(getString(R.string.key_silence_threshold), getResources().getInteger(R.integer.default_silence_threshold));
		// The stored threshold is shown relative to -50 dB
		findPreference(getString(R.string.key_silence_threshold)).setSummary(RecorderUtils.formatDb(-(50 - threshold)));
		// The PreferenceEnabler is posted to this thread's handler, so it runs after the current
		// call and any caller have returned.
		new Handler().post(new PreferenceEnabler(this));
	}

	/**
	 * Both categories are disabled first so switching encoders never leaves the previous encoder's
	 * settings enabled; AMR or any other value leaves both disabled.
	 */
	private void updateEncoderSettings() {
		String encoder = mPreferences.getString(getString(R.string.key_encoder), getString(R.string.default_encoder));
		mAacCategory.setEnabled(false);
		mPcmCategory.setEnabled(false);

		// Only the settings of the selected encoder can be changed
		if (encoder.equalsIgnoreCase(getString(R.string.encoder_value_pcm))) {
			mPcmCategory.setEnabled(true);
		} else if (encoder.equalsIgnoreCase(getString(R.string.encoder_value_aac))) {
			mAacCategory.setEnabled(true);
		}

		// Warn once the first time one of these encoders is chosen
		if (encoder.equalsIgnoreCase(getString(R.string.encoder_value_aac))
				&& !mPreferences.getBoolean(getString(R.string.key_aac_warning_shown), getResources().getBoolean(R.bool.default_aac_warning_shown))) {
			// AAC and AMR each have their own flag, so the shared warning dialog 1 can appear once
			// for each. Because this method also runs from onCreate, opening the screen with
			// either encoder already chosen and its flag unset shows the warning there.
			showDialog(1);
			mPreferences.edit().putBoolean(getString(R.string.key_aac_warning_shown), true).commit();
		} else if (encoder.equalsIgnoreCase(getString(R.string.encoder_value_amr))
				&& !mPreferences.getBoolean(getString(R.string.key_amr_warning_shown), getResources().getBoolean(R.bool.default_amr_warning_shown))) {
			showDialog(1);
			mPreferences.edit().putBoolean(getString(R.string.key_amr_warning_shown), true).commit();
		}

		updateListSummary(R.string.key_encoder);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings);

		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Registered before the update helpers below run, so the flag and prefix writes they make
		// also reach onSharedPreferenceChanged.
		mPreferences.registerOnSharedPreferenceChangeListener(this);
		mNotificationHelper = new NotificationHelper(this);

		mAacCategory = (PreferenceCategory) findPreference(getString(R.string.key_aac_category));
		mPcmCategory = (PreferenceCategory) findPreference(getString(R.string.key_pcm_category));

		// Only the paid license keeps the output folder, recording mode, gain, silence, advanced
		// and auto-rename settings and fills their summaries; the upgrade entry is removed for
		// this license.
		if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID) {
			if (!AndroidUtils.supportsProximitySensor(this)) {
				removeProximitySensorPreference();
			}

			updateOutputFolderSummary();

			// Before Honeycomb the recording mode list gets its pre-Honeycomb entries and values
			// before its summary is computed, so the summary reads from the swapped list.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				ListPreference recordingModePreference = (ListPreference) findPreference(getString(R.string.key_recording_mode));
				recordingModePreference.setEntries(R.array.recording_mode_entries_pre_honeycomb);
				recordingModePreference.setEntryValues(R.array.recording_mode_values_pre_honeycomb);
			}

			updateListSummary(R.string.key_recording_mode);

			int gain = mPreferences.getInt(getString(R.string.key_gain), getResources().getInteger(R.integer.default_gain));
			// Gain is passed to formatDb as stored, unlike the silence threshold, which is offset
			// first.
			findPreference(getString(R.string.key_gain)).setSummary(RecorderUtils.formatDb(gain));

			updateSilenceSummaries();

			Preference upgradePreference = findPreference(getString(R.string.key_upgrade));
			getPreferenceScreen().removePreference(upgradePreference);
		} else {
			// Remove the settings that only the paid version offers
			removeProximitySensorPreference();
			((PreferenceCategory) findPreference(getString(R.string.key_file_category)))
			.removePreference(findPreference(getString(R.string.key_output_folder)));

			// Gain and the two silence settings sit in the PCM category, so they are removed from
			// it through the stored category field.
			Preference gainPreference = findPreference(getString(R.string.key_gain));
			mPcmCategory.removePreference(gainPreference);

			Preference silenceModePreference = findPreference(getString(R.string.key_silence_mode));
			Preference silenceThresholdPreference = findPreference(getString(R.string.key_silence_threshold));
			mPcmCategory.removePreference(silenceModePreference);
			mPcmCategory.removePreference(silenceThresholdPreference);

			// The recording mode entry is removed from its category first, then the emptied
			// category from the recording screen.
			PreferenceCategory recordingModeCategory = (PreferenceCategory) findPreference(getString(R.string.key_recording_mode_category));
			recordingModeCategory.removePreference(findPreference(getString(R.string.key_recording_mode)));
			((PreferenceScreen) findPreference(getString(R.string.key_recording_screen))).removePreference(recordingModeCategory);

			PreferenceScreen advancedScreen = (PreferenceScreen) findPreference(getString(R.string.key_advanced_screen));
			((PreferenceScreen) findPreference(getString(R.string.key_root_screen))).removePreference(advancedScreen);

			((PreferenceCategory) findPreference(getString(R.string.key_file_category)))
			.removePreference(findPreference(getString(R.string.key_auto_rename)));
		}

		// These run for every license after pruning, so they only touch preferences that remain on
		// the screen.
		updateEncoderSettings();
		updateListSummary(R.string.key_audio_quality);
		updateFileNamePrefixSummary();
		updateListSummary(R.string.key_theme);

		// Releases before Gingerbread MR1 lose the AAC category and get the reduced encoder list;
		// the bitrate summary is only computed where that category remains.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
			mAacCategory.removeAll();
			ListPreference encoderPreference = (ListPreference) findPreference(getString(R.string.key_encoder));
			encoderPreference.setEntries(R.array.encoder_entries_pre_gingerbread);
			encoderPreference.setEntryValues(R.array.encoder_values_pre_gingerbread);
			((PreferenceScreen) findPreference(getString(R.string.key_recording_screen))).removePreference(mAacCategory);
		} else {
			updateListSummary(R.string.key_aac_bitrate);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids are 1 for the encoder warning, 2 for the recording mode warning and 3 for the
		// silence warning; none is cancelable, so each closes only through its OK button.
		if (id == 1) {
			return new AlertDialog.Builder(this).setTitle(R.string.warning).setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(R.string.encoder_warning).setCancelable(false).setPositiveButton(R.string.ok, null).create();
		} else if (id == 2) {
			return new AlertDialog.Builder(this).setTitle(R.string.warning).setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(R.string.recording_mode_warning).setCancelable(false).setPositiveButton(R.string.ok, null).create();
		} else if (id == 3) {
			return new AlertDialog.Builder(this).setTitle(R.string.warning).setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(R.string.silence_warning).setCancelable(false).setPositiveButton(R.string.ok, null).create();
		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mPreferences.unregisterOnSharedPreferenceChangeListener(this);
		mNotificationHelper.close();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {	
		// Entries are recognised by title: the price entry opens the web site, the refresh entry
		// clears stickied notifications, and anything else returns false, reporting the click as
		// not handled here.
		if (preference.getTitle().equals(getString(R.string.about_price))) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.web_site_url)));

			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Logger.makeToast(this, getText(R.string.web_browser_error)).show();
			}

			return true;
		} else if (preference.getTitle().equals(getString(R.string.refresh_title))) {
			mNotificationHelper.clearAllStickied();
			Logger.makeToast(this, getText(R.string.refresh_done)).show();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Called for every key written, including the warning flags, which match no branch and are
		// ignored.
		if (key.equals(getString(R.string.key_encoder))) {
			updateEncoderSettings();
		} else if (key.equals(getString(R.string.key_audio_quality))) {
			updateListSummary(R.string.key_audio_quality);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && key.equals(getString(R.string.key_aac_bitrate))) {
			updateListSummary(R.string.key_aac_bitrate);
		} else if (key.equals(getString(R.string.key_output_folder))) {
			updateOutputFolderSummary();
		} else if (key.equals(getString(R.string.key_notification))) {
			// The new value is read with the same default resource used elsewhere; true shows the
			// widget notifications and false hides them.
			if (sharedPreferences.getBoolean(getString(R.string.key_notification), getResources().getBoolean(R.bool.default_notification))) {
				mNotificationHelper.showWidgetNotifications();
			} else {
				mNotificationHelper.hideWidgetNotifications();
			}
		} else if (key.equals(getString(R.string.key_file_name_prefix))) {
			updateFileNamePrefixSummary();
		} else if (key.equals(getString(R.string.key_theme))) {
			updateListSummary(R.string.key_theme);
		} else if (key.equals(getString(R.string.key_silence_mode)) || key.equals(getString(R.string.key_silence_threshold))) {
			// A change to either silence key refreshes both summaries; the first such change also
			// shows dialog 3 and commits its flag.
			updateSilenceSummaries();

			if (!mPreferences.getBoolean(getString(R.string.key_silence_warning_shown), getResources().getBoolean(R.bool.default_silence_warning_shown))) {
				showDialog(3);
				mPreferences.edit().putBoolean(getString(R.string.key_silence_warning_shown), true).commit();
			}
		} else if (key.equals(getString(R.string.key_disable_playback))) {
			if (sharedPreferences.getBoolean(getString(R.string.key_disable_playback), getResources().getBoolean(R.bool.default_disable_playback))) {
				// Stop any playback that is still running
				for (ActivityManager.RunningServiceInfo info : ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
						.getRunningServices(Integer.MAX_VALUE)) {
					// The stop intent goes out only when PlaybackService is among the running
					// services, since startService on a stopped service would start it just to
					// deliver the stop action.
					if (PlaybackService.class.getName().equals(info.service.getClassName())) {
						Intent intent = new Intent(this, PlaybackService.class);
						intent.setAction("STOP_PLAYBACK");
						startService(intent);
					}
				}
			}
		} else if (key.equals(getString(R.string.key_recording_mode))) {
			// The first change of recording mode also shows dialog 2 once, guarded by its own
			// committed flag.
			updateListSummary(R.string.key_recording_mode);

			if (!mPreferences.getBoolean(getString(R.string.key_recording_mode_warning_shown), getResources().getBoolean(R.bool.default_recording_mode_warning_shown))) {
				showDialog(2);
				mPreferences.edit().putBoolean(getString(R.string.key_recording_mode_warning_shown), true).commit();
			}
		}
	}
}
