/*
 * Opens the About screen from the main menu before each test and checks what each row does:
 * opening web pages, sharing, mailing support, sending logs through content URIs, showing text
 * dialogs, and showing an error dialog when no activity handles an intent. Setup saves
 * Logger.instance and clears it so the app's start makes a new writer. Teardown quits that writer
 * and restores the saved one, which needs the app start to have set Logger.instance. tapForIntent
 * and tapForDialog tap a row by title and then read the next started intent or the latest dialog.
 */
package com.brinevan.easyvoicerecorder.ui.activity;

import static com.brinevan.easyvoicerecorder.Screens.openFromMenu;
import static com.brinevan.easyvoicerecorder.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.brinevan.easyvoicerecorder.AppHost;
import com.brinevan.easyvoicerecorder.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.LogWriter;
import unnamed.Logger;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private LogWriter savedLogger;
    private AppHost host;
    private AboutActivity about;

    @Before
    public void openAbout() {
        // A fresh log writer, made by the app's start, writes into this test's files folder.
        savedLogger = Logger.instance;
        Logger.instance = null;
        host = new AppHost();
        about = openFromMenu(host.launch(host.launcherIntent()).get(), R.id.menu_item_about, AboutActivity.class);
    }

    @After
    public void restoreLogger() {
        // Quits the writer made during setup before the saved instance goes back, so later tests
        // do not write through this test's writer.
        Logger.instance.quit();
        Logger.instance = savedLogger;
    }

    private Intent tapForIntent(int titleId) {
        tap(about.getListView(), about.getString(titleId));
        // Takes the intent off the queue, so each tap reads only its own intent; the result is
        // null if the tap started nothing.
        return shadowOf(about).getNextStartedActivity();
    }

    private AlertDialog tapForDialog(int titleId) {
        tap(about.getListView(), about.getString(titleId));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking that it is showing keeps a dialog from an earlier row, already dismissed, from
        // being taken as this row's.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String firstLine(int rawId) throws Exception {
        // Only the first line is read; the dialog tests use it as the expected start of the
        // dialog's message.
        return new BufferedReader(new InputStreamReader(about.getResources().openRawResource(rawId))).readLine();
    }

    private ArrayList<Uri> sentLogs() {
        Intent mail = tapForIntent(R.string.preferences_send_logs);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // assertEquals on the whole flag value means the read-URI grant must be the only flag set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, mail.getFlags());
        // The attached log URIs, in order, for the caller to compare.
        return mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void rowsOpenTheirPagesShareAndMail() throws Exception {
        // Each pair is a row's title id followed by the id of the URL that row must open.
        int[][] pages = {{R.string.about_price, R.string.web_site_url}, {R.string.visit_developer_website, R.string.developer_url},
                {R.string.see_facebook, R.string.facebook_url}, {R.string.see_twitter, R.string.twitter_url}};
        for (int[] page : pages) {
            Intent view = tapForIntent(page[0]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(about.getString(page[1]), view.getDataString());
        }

        Intent chooser = tapForIntent(R.string.about_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(about.getString(R.string.share_message_body), share.getStringExtra(Intent.EXTRA_TEXT));

        Intent report = tapForIntent(R.string.preferences_report_a_problem);
        assertEquals(Intent.ACTION_SEND, report.getAction());
        assertEquals("message/rfc822", report.getType());
        assertEquals(about.getString(R.string.support_email_address), report.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The app's own entries are in log.1.txt by now; the mail app reads it through the URI.
        shadowOf(Logger.instance.getLooper()).idle();
        // The URI names log1.txt while the file on disk is log.1.txt; the content resolver serves
        // the file under that name.
        Uri log1 = Uri.parse("content://" + about.getPackageName() + "/log1.txt");
        assertEquals(Arrays.asList(log1), sentLogs());
        String served = new String(about.getContentResolver().openInputStream(log1).readAllBytes(), "UTF-8");
        assertTrue(served.length() > 0);
        // What is served must be a prefix of the file, which may have grown after it was read.
        assertTrue(new String(Files.readAllBytes(new File(about.getFilesDir(), "log.1.txt").toPath()), "UTF-8").startsWith(served));
        // An empty log.2.txt is enough to add a second URI, so the sent list follows the files
        // that exist.
        new FileOutputStream(new File(about.getFilesDir(), "log.2.txt")).close();
        assertEquals(Arrays.asList(log1, Uri.parse("content://" + about.getPackageName() + "/log2.txt")), sentLogs());
    }

    @Test
    public void dialogRowsShowTheirTextsAndReadMoreOpensTheWebSite() throws Exception {
        // Each pair is a row's title id followed by the raw text whose first line must open that
        // dialog's message.
        int[][] rows = {{R.string.open_source_licenses, R.raw.open_source_licenses},
                {R.string.preferences_why_utility_permissions, R.raw.legal_information},
                {R.string.version_update_history, R.raw.version_update_history},
                {R.string.upgrade_request_title, R.raw.upgrade_request}};
        for (int[] row : rows) {
            AlertDialog dialog = tapForDialog(row[0]);
            assertTrue(String.valueOf(shadowOf(dialog).getMessage()).startsWith(firstLine(row[1])));
            // Only the version history dialog is checked for clickable links in its message.
            if (row[0] == R.string.version_update_history) {
                TextView message = (TextView) dialog.findViewById(android.R.id.message);
                assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
                URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
                assertEquals("https://example.com/changes", links[0].getURL());
            }
            // The upgrade request is the last row and stays open, so getLatestDialog below returns
            // it for its button click.
            if (row[0] != R.string.upgrade_request_title) {
                dialog.dismiss();
            }
        }
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(about.getString(R.string.web_site_url), shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void withNoAppForTheIntentAnErrorDialogShows() {
        // Makes startActivity throw when no activity resolves the intent, so each row below falls
        // back to its error dialog.
        shadowOf(host.app).checkActivities(true);
        int[][] rows = {{R.string.visit_developer_website, R.string.web_browser_error},
                {R.string.about_share, R.string.device_does_not_support_this_action},
                {R.string.preferences_report_a_problem, R.string.no_email_program_installed},
                {R.string.preferences_send_logs, R.string.no_email_program_installed}};
        for (int[] row : rows) {
            AlertDialog error = tapForDialog(row[0]);
            // Every error dialog has the same title; only its message depends on the row.
            assertEquals(about.getString(R.string.error), String.valueOf(shadowOf(error).getTitle()));
            assertEquals(about.getString(row[1]), String.valueOf(shadowOf(error).getMessage()));
            error.dismiss();
        }
    }
}
