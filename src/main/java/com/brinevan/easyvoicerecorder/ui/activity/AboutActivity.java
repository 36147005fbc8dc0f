/*
 * Shows the about screen as a preference list built from the about XML and turns taps on its
 * entries into actions. onPreferenceTreeClick identifies the tapped entry by comparing its title
 * with string resources. It then opens a URL through openUrl, starts a share or email intent, or
 * calls showDialog with an id from 1 to 4, which onCreateDialog turns into a dialog whose text is
 * read from a raw resource. Each startActivity call catches ActivityNotFoundException and reports
 * it through showErrorDialog.
 */
package com.brinevan.easyvoicerecorder.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.brinevan.easyvoicerecorder.R;

import unnamed.AboutDialogListener;
import unnamed.AndroidUtils;
import unnamed.LicenseType;
import unnamed.LinkifyAlertDialog;
import unnamed.Logger;
import unnamed.ProUpgradeHelper;

public class AboutActivity extends PreferenceActivity {
	/**
	 * Builds a view intent from the URL string resource; if no installed app can handle it, an
	 * error dialog is shown in place of the exception.
	 */
	private void openUrl(int resId) {
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(getString(resId)));

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showErrorDialog(R.string.web_browser_error);
		}
	}
	
	/**
	 * Static entry point that lets code outside this class open the web site URL through the
	 * private openUrl.
	 */
	public static void openWebsite(AboutActivity activity) {
		activity.openUrl(R.string.web_site_url);
	}
	
	private void showErrorDialog(int messageResId) {
		new AlertDialog.Builder(this).setTitle(R.string.error)
		.setIcon(android.R.drawable.ic_dialog_alert).setMessage(messageResId).show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.about);
	}

	/**
	 * Dialog ids are 1 for open source licenses, 2 for legal information, 3 for the upgrade
	 * request and 4 for the version history; any other id goes to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			return new AlertDialog.Builder(this).setTitle(R.string.open_source_licenses)
			.setMessage(AndroidUtils.getTextFromResource(this, R.raw.open_source_licenses)).create();
		} else if (id == 2) {
			return new AlertDialog.Builder(this).setTitle(R.string.legal_information)
			.setMessage(AndroidUtils.getTextFromResource(this, R.raw.legal_information)).create();
		} else if (id == 3) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setMessage(AndroidUtils.getTextFromResource(this, R.raw.upgrade_request));

			// Only the free license gets the read-more button; other licenses see the message with
			// just the decline button.
			if (ProUpgradeHelper.licenseType == LicenseType.FREE) {
				// Free version
				builder.setPositiveButton(R.string.read_more,
						new AboutDialogListener(this));
			}

			// With setCancelable(false) the back key does not close this dialog, so the user must
			// press a button; the null listener on the negative button only dismisses it.
			return builder.setNegativeButton(R.string.no_thanks_exclamation, null)
			.setCancelable(false).create();
		} else if (id == 4) {
			// Built as a LinkifyAlertDialog instance rather than through the builder, so the title
			// and message are set on the instance itself.
			AlertDialog alertDialog = new LinkifyAlertDialog(this);
			alertDialog.setTitle(R.string.version_update_history);
			alertDialog.setMessage(AndroidUtils.getTextFromResource(this,R.raw.version_update_history));
			return alertDialog;
		} else {
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Entries are matched by their displayed title, so a title string in the about XML must stay
	 * equal to the resource used here or that entry stops reacting. The price entry acts only
	 * under the free license; otherwise it and any unmatched tap fall through to the superclass.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if (ProUpgradeHelper.licenseType == LicenseType.FREE && preference != null && preference.getTitle().equals(getText(R.string.about_price))) {
			openUrl((R.string.web_site_url));
			return true;
		} else if (preference != null && preference.getTitle().equals(getText(R.string.open_source_licenses))) {
			showDialog(1);
			return true;
		} else if (preference != null && preference.getTitle().equals(getText(R.string.visit_developer_website))) {
			openUrl(R.string.developer_url);
			return true;
		} else if (preference != null && preference.getTitle().equals(getText(R.string.about_share))) {
			// The share intent is wrapped in a chooser titled with the share label, so the user
			// picks the target app.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message_body));
			intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.share_message_subject));

			try {
				startActivity(Intent.createChooser(intent,getText(R.string.about_share)));
			} catch (ActivityNotFoundException e) {
				showErrorDialog(R.string.device_does_not_support_this_action);
			}

			return true;
		} else if (preference != null && preference.getTitle().equals(getText(R.string.see_facebook))) {
			openUrl(R.string.facebook_url);
			return true;
		} else if (preference != null && preference.getTitle().equals(getText(R.string.see_twitter))) {
			openUrl(R.string.twitter_url);
			return true;
		} else if (preference != null	&& preference.getTitle().equals(getText(R.string.preferences_report_a_problem))) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type limits targets to email apps; the support address goes in as
			// a one-element array because EXTRA_EMAIL takes a String array.
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.support_email_address) });
			intent.putExtra(Intent.EXTRA_TEXT,getString(R.string.send_problem_without_logs_body));
			intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.send_problem_without_logs_subject));

			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				showErrorDialog(R.string.no_email_program_installed);
			}

			return true;
		} else if (preference != null && preference.getTitle().equals(getText(R.string.preferences_send_logs))) {
			// Like the problem report, but several attachments are sent, so it uses
			// ACTION_SEND_MULTIPLE with the list of log URIs under EXTRA_STREAM.
			Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.support_email_address) });
			intent.putExtra(Intent.EXTRA_TEXT,getString(R.string.send_problem_with_logs_body));
			intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.send_problem_with_logs_subject));
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,Logger.getLogUris(this));
			// Lets the receiving app read the attached log URIs; setFlags replaces any flags set
			// on the intent before.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				showErrorDialog(R.string.no_email_program_installed);
			}

			return true;
		} else if (preference != null && preference.getTitle().equals(getText(R.string.version_update_history))) {
			showDialog(4);
			return true;
		} else if (preference != null && preference.getTitle().equals(getText(R.string.upgrade_request_title))) {
			showDialog(3);
			return true;
		} else if (preference != null && preference.getTitle().equals(getText(R.string.preferences_why_utility_permissions))) {
			showDialog(2);
			return true;
		} else {
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		}
	}
}
