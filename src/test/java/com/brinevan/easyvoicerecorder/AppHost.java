/*
 * Stands in for the system in Robolectric tests. It builds and creates one RecorderService and one
 * PlaybackService, and registers their binders so that bindService calls naming either class
 * receive them. It then launches EasyVoiceRecorderActivity with a chosen intent. Construct it
 * before launching, so the binders are registered first.
 */
package com.brinevan.easyvoicerecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.brinevan.easyvoicerecorder.service.PlaybackService;
import com.brinevan.easyvoicerecorder.service.RecorderService;
import com.brinevan.easyvoicerecorder.ui.activity.EasyVoiceRecorderActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Does what the Android system does for the app under Robolectric: creates the two services and
 * hands their binders to bindService, and starts the launcher activity from the manifest.
 */
public final class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final RecorderService recorder;
    public final PlaybackService playback;

    public AppHost() {
        recorder = Robolectric.buildService(RecorderService.class).create().get();
        playback = Robolectric.buildService(PlaybackService.class).create().get();
        // The services are created but never started, and onBind receives null as its intent.
        bind(RecorderService.class, recorder.onBind(null));
        bind(PlaybackService.class, playback.onBind(null));
    }

    private void bind(Class<?> service, android.os.IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                new ComponentName(app, service), binder);
    }

    /**
     * Runs everything queued on the main looper so far, so work posted by setup, clicks or tasks
     * finishes before the assertions.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent the home screen starts the app with. */
    public Intent launcherIntent() {
        // PackageManager returns null here when the manifest declares no launcher activity.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    public ActivityController<EasyVoiceRecorderActivity> launch(Intent intent) {
        // setup drives the activity through create, start, resume and the other startup steps
        // before the looper is idled.
        ActivityController<EasyVoiceRecorderActivity> controller = Robolectric.buildActivity(
                EasyVoiceRecorderActivity.class, intent).setup();
        idle();
        return controller;
    }
}
