/*
 * Drives the app's screens in Robolectric tests by user taps. openFromMenu clicks a main-menu item
 * and builds the activity that click asked to start. tap finds a Preference row in a ListView's
 * adapter by its title and clicks it. openScreen and pick build on tap and read ShadowDialog's
 * latest dialog, so they rely on the tap having just shown that dialog. Every helper that acts
 * calls AppHost.idle() before it returns, so callers can check the result at once.
 */
package com.brinevan.easyvoicerecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brinevan.easyvoicerecorder.ui.activity.EasyVoiceRecorderActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Taps through the app's screens the way a user does. */
public final class Screens {
    /**
     * Only static helpers; never instantiated.
     */
    private Screens() {
    }

    /** Picks an item of the main screen's options menu and starts the activity it asks for. */
    public static <T extends Activity> T openFromMenu(EasyVoiceRecorderActivity main, int itemId, Class<T> type) {
        shadowOf(main).clickMenuItem(itemId);
        // getNextStartedActivity takes the intent the menu click queued, and setup() runs the new
        // activity through create, start and resume with that intent, so its action and extras
        // reach it.
        T activity = Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup().get();
        AppHost.idle();
        return activity;
    }

    /** Taps the preference row with this title. */
    public static void tap(ListView list, CharSequence title) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Titles are compared as strings because a title is a CharSequence and may not equal a
            // String directly; the first matching row wins.
            if (item instanceof Preference && title.toString().equals(String.valueOf(((Preference) item).getTitle()))) {
                // The click passes no view, only the row's position and its id from the adapter.
                list.performItemClick(null, i, adapter.getItemId(i));
                AppHost.idle();
                return;
            }
        }
        // Fails the calling test when no Preference row has this title.
        throw new AssertionError("no row " + title);
    }

    /** Opens the sub-screen with this title and returns its list. */
    public static ListView openScreen(ListView list, CharSequence title) {
        tap(list, title);
        // The tapped sub-screen shows as a dialog, and its rows sit in that dialog's
        // android.R.id.list.
        return (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
    }

    /** Opens a list preference and picks the entry at this position. */
    public static void pick(ListView list, CharSequence title, int position) {
        tap(list, title);
        // Clicks the entry at a zero-based position in the list dialog that the tap showed.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(position);
        AppHost.idle();
    }
}
