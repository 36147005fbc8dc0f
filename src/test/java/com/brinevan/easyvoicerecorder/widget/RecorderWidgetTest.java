/*
 * Runs the three widget providers under Robolectric with one placed widget of each size and a fake
 * microphone, and checks that every widget's icon and buttons follow RecorderService through
 * start, pause, resume and stop. placeWidgets binds widget ids 1 to 3 in PROVIDERS order and sends
 * one update broadcast, so each test begins from the stopped views. tap clicks a button on widget
 * 1, takes the service intent that click started and hands it to host.recorder directly, because
 * Robolectric only records started services. assertShows then reads the views held for all three
 * ids, which works only because the shadowed updateAppWidget fans a provider-wide push out to each
 * of its ids.
 */
package com.brinevan.easyvoicerecorder.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.brinevan.easyvoicerecorder.AppHost;
import com.brinevan.easyvoicerecorder.R;
import com.brinevan.easyvoicerecorder.service.RecorderService;
import com.brinevan.easyvoicerecorder.ui.activity.EasyVoiceRecorderActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import unnamed.RecorderStatus;
import unnamed.SharedPreferencesHelper;

/**
 * The three home-screen widgets on a home screen that holds one of each, driving RecorderService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecorderWidgetTest.HomeScreenWidgets.class)
public class RecorderWidgetTest {
    /** As the system does: views pushed to a provider go to each of its placed widgets. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreenWidgets extends ShadowAppWidgetManager {
        /**
         * Robolectric's shadow keeps views per widget id; routing the provider-wide call through
         * the id-based overload makes a push from any provider reach every id bound to it, which
         * assertShows needs for ids 1 to 3.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Order matters: entry i is bound to widget id i + 1, so id 1 is the 2x1 widget that tap
     * clicks and id 2 is the 3x1 widget named in the setup update.
     */
    private static final Class<?>[] PROVIDERS = {
            RecorderWidgetProvider2x1.class, RecorderWidgetProvider3x1.class, RecorderWidgetProvider4x1.class };
    private AppHost host;
    /**
     * Holds the views last applied to each bound id; widget and assertShows read from it.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void placeWidgets() {
        // A microphone that delivers a steady tone, a buffer at a time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Fills the whole requested span and reports it all as read, so every buffer the
                // recorder gets is nonzero and the staged file grows past its header.
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 1000);
                try {
                    // Paces the reading thread so it does not spin between taps.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Keeps the interrupt visible to the caller instead of swallowing it.
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });
        host = new AppHost();
        widgets = shadowOf(AppWidgetManager.getInstance(host.app));
        for (int i = 0; i < PROVIDERS.length; i++) {
            widgets.bindAppWidgetId(i + 1, new ComponentName(host.app, PROVIDERS[i]));
        }
        // The launcher asks one size for its views.
        new RecorderWidgetProvider3x1().onReceive(host.app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 2 }));
        // Runs the posted work so the update and the refresh request it sends are finished before
        // a test asserts; the test below expects the stopped views on all three ids even though
        // only id 2 was named.
        AppHost.idle();
    }

    @After
    public void clearMicrophone() {
        // The audio source is static in ShadowAudioRecord, so it is cleared to keep the tone out
        // of later tests.
        ShadowAudioRecord.clearSource();
    }

    private View widget(int id) {
        // Returns the view inflated from the RemoteViews last applied to that id.
        return widgets.getViewFor(id);
    }

    /** Icon, then each button as enabled (true) and clickable, or disabled (false). */
    private void assertShows(int icon, boolean start, boolean pause, boolean stop) {
        // Walks every bound id, so a provider whose views were not refreshed fails here.
        for (int id = 1; id <= PROVIDERS.length; id++) {
            View view = widget(id);
            assertEquals(icon, shadowOf(((ImageView) view.findViewById(R.id.icon_image)).getDrawable())
                    .getCreatedFromResId());
            int[] buttons = { R.id.button_start, R.id.button_pause, R.id.button_stop };
            boolean[] enabled = { start, pause, stop };
            for (int b = 0; b < buttons.length; b++) {
                View button = view.findViewById(buttons[b]);
                assertEquals(enabled[b], button.isEnabled());
                // An enabled button must carry a click listener, since a tap has to send a
                // request; a disabled one is not checked for it.
                assertTrue(!enabled[b] || button.hasOnClickListeners());
            }
        }
    }

    /** Taps a widget button and hands the request it sends to the service, as Android does. */
    private Intent tap(int button) {
        // Drains earlier started-service intents, such as the refresh sent at setup, so the next
        // one read is the one this tap caused.
        while (shadowOf(host.app).getNextStartedService() != null) {
        }
        // Widget 1 is enough to tap; the resulting views are checked on all three ids by
        // assertShows.
        widget(1).findViewById(button).performClick();
        AppHost.idle();
        Intent request = shadowOf(host.app).getNextStartedService();
        assertEquals(RecorderService.class.getName(), request.getComponent().getClassName());
        // The recorded request is delivered to the service by hand; the second idle lets the view
        // pushes it causes run.
        host.recorder.onStartCommand(request, 0, 1);
        AppHost.idle();
        return request;
    }

    @Test
    public void updateShowsStoppedOnAllSizesAndAsksServiceToRefresh() {
        // Stopped: only start is enabled.
        assertShows(R.drawable.widget_icon_legacy, true, false, false);
        // Besides drawing the stopped views, the setup update has asked the service for a refresh.
        Intent refresh = shadowOf(host.app).getNextStartedService();
        assertEquals(RecorderService.class.getName(), refresh.getComponent().getClassName());
        assertEquals("WIDGET_REQUESTS_UPDATE_VIEWS", refresh.getAction());

        // The icon opens the main screen on the Record tab.
        widget(3).findViewById(R.id.icon_image).performClick();
        Intent open = shadowOf(host.app).getNextStartedActivity();
        assertEquals("RECORDING_PAGE_REQUESTED_ACTION", open.getAction());
        EasyVoiceRecorderActivity activity = host.launch(open).get();
        assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void buttonsStartPauseResumeAndStopRecording() throws InterruptedException {
        // Without this flag the start request is refused, as the last test shows.
        new SharedPreferencesHelper(host.app).setTutorialShown();
        assertEquals("WIDGET_REQUESTS_START_RECORD", tap(R.id.button_start).getAction());
        assertEquals(RecorderStatus.RECORDING, host.recorder.getState());
        assertShows(R.drawable.widget_icon_recording_legacy, false, true, true);
        // A file with no samples yet is deleted on pause and could not be recorded on into.
        File file = new SharedPreferencesHelper(host.app).getStagedFile();
        // Waits up to 20 seconds for the file to grow past its 44-byte WAV header, that is, for at
        // least one sample to be written.
        for (long end = System.currentTimeMillis() + 20000; file.length() <= 44 && System.currentTimeMillis() < end;) {
            Thread.sleep(10);
        }

        assertEquals("WIDGET_REQUESTS_PAUSE_RECORD", tap(R.id.button_pause).getAction());
        assertEquals(RecorderStatus.PAUSED, host.recorder.getState());
        // Paused: start is enabled again to resume, and stop stays enabled.
        assertShows(R.drawable.widget_icon_paused_legacy, true, false, true);

        // Start while paused resumes, taking the state back to RECORDING.
        tap(R.id.button_start);
        assertEquals(RecorderStatus.RECORDING, host.recorder.getState());

        assertEquals("WIDGET_REQUESTS_STOP_RECORD", tap(R.id.button_stop).getAction());
        assertEquals(RecorderStatus.STOPPED, host.recorder.getState());
        assertShows(R.drawable.widget_icon_legacy, true, false, false);
        // More than the header, so samples were written and the file was kept at stop.
        assertTrue(host.recorder.getRecordingFile().length() > 44);
    }

    @Test
    public void actionsWaitForTheEulaAndPauseOnlyResumableFiles() {
        // The tutorial flag is not set here, so the start is refused with the toast below and the
        // state stays STOPPED.
        tap(R.id.button_start);
        assertEquals(RecorderStatus.STOPPED, host.recorder.getState());
        assertEquals(host.app.getString(R.string.toastPleaseAcceptEulaFirst), ShadowToast.getTextOfLatestToast());

        // An AMR recording cannot be resumed, so it cannot be paused either.
        new SharedPreferencesHelper(host.app).setTutorialShown();
        // commit is synchronous, so the encoder choice is stored before the next tap reads it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(host.app).edit()
                .putString(host.app.getString(R.string.key_encoder), host.app.getString(R.string.encoder_value_amr))
                .commit();
        tap(R.id.button_start);
        assertEquals(RecorderStatus.RECORDING, host.recorder.getState());
        // With AMR, pause stays disabled while recording.
        assertShows(R.drawable.widget_icon_recording_legacy, false, false, true);
        // A pause request sent straight to the service, past the disabled button, is ignored and
        // recording goes on.
        host.recorder.onStartCommand(new Intent("WIDGET_REQUESTS_PAUSE_RECORD"), 0, 2);
        assertEquals(RecorderStatus.RECORDING, host.recorder.getState());
        tap(R.id.button_stop);
        assertEquals(RecorderStatus.STOPPED, host.recorder.getState());
    }
}
