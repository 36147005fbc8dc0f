/*
 * Builds one RemoteViews for the home-screen widget that shows the recorder status, enables the
 * start, pause and stop buttons to match it, and wires each button to a PendingIntent that sends
 * an action string to RecorderService. The icon opens EasyVoiceRecorderActivity. The same views
 * are pushed to all three size-specific provider components, so every widget shows the same state.
 * onUpdate first draws the stopped state, then starts the service with an update request so it can
 * refresh the widgets.
 */
package com.brinevan.easyvoicerecorder.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.brinevan.easyvoicerecorder.R;
import com.brinevan.easyvoicerecorder.service.RecorderService;
import com.brinevan.easyvoicerecorder.ui.activity.EasyVoiceRecorderActivity;

import unnamed.Logger;
import unnamed.RecorderStatus;

public abstract class AbstractRecorderWidgetProvider extends AppWidgetProvider {

    public static void updateWidgets(final Context context, final RecorderStatus recorderStatus,
            final boolean pauseEnabled) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        final Intent startIntent = new Intent(context, RecorderService.class);
        startIntent.setAction("WIDGET_REQUESTS_START_RECORD");
        // All three service intents share request code 0 but differ in action, which Intent
        // equality compares, so each yields a distinct PendingIntent.
        final PendingIntent startPendingIntent = PendingIntent.getService(context, 0, startIntent, 0);

        final Intent pauseIntent = new Intent(context, RecorderService.class);
        pauseIntent.setAction("WIDGET_REQUESTS_PAUSE_RECORD");
        final PendingIntent pausePendingIntent = PendingIntent.getService(context, 0, pauseIntent, 0);

        final Intent stopIntent = new Intent(context, RecorderService.class);
        stopIntent.setAction("WIDGET_REQUESTS_STOP_RECORD");
        final PendingIntent stopPendingIntent = PendingIntent.getService(context, 0, stopIntent, 0);

        // Only RECORDING and PAUSED are checked; any other status, null included, is drawn as
        // stopped.
        if (recorderStatus == RecorderStatus.RECORDING) {
            remoteViews.setImageViewResource(R.id.icon_image, R.drawable.widget_icon_recording_legacy);
            // Enabled states are set only on FROYO or later; older releases keep the layout's
            // defaults and rely on which click intents are attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                remoteViews.setBoolean(R.id.button_start, "setEnabled", false);
                if (pauseEnabled) {
                    remoteViews.setBoolean(R.id.button_pause, "setEnabled", true);
                } else {
                    remoteViews.setBoolean(R.id.button_pause, "setEnabled", false);
                }
                remoteViews.setBoolean(R.id.button_stop, "setEnabled", true);
            }
            // Without pauseEnabled the pause button gets no click intent in this update.
            if (pauseEnabled) {
                remoteViews.setOnClickPendingIntent(R.id.button_pause, pausePendingIntent);
            }
            remoteViews.setOnClickPendingIntent(R.id.button_stop, stopPendingIntent);
        } else if (recorderStatus == RecorderStatus.PAUSED) {
            remoteViews.setImageViewResource(R.id.icon_image, R.drawable.widget_icon_paused_legacy);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                remoteViews.setBoolean(R.id.button_start, "setEnabled", true);
                remoteViews.setBoolean(R.id.button_pause, "setEnabled", false);
                remoteViews.setBoolean(R.id.button_stop, "setEnabled", true);
            }
            remoteViews.setOnClickPendingIntent(R.id.button_start, startPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.button_stop, stopPendingIntent);
        } else {
            remoteViews.setImageViewResource(R.id.icon_image, R.drawable.widget_icon_legacy);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                remoteViews.setBoolean(R.id.button_start, "setEnabled", true);
                remoteViews.setBoolean(R.id.button_pause, "setEnabled", false);
                remoteViews.setBoolean(R.id.button_stop, "setEnabled", false);
            }
            remoteViews.setOnClickPendingIntent(R.id.button_start, startPendingIntent);
        }

        final Intent imageIntent = new Intent(context, EasyVoiceRecorderActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing activity instance through onNewIntent;
        // NEW_TASK is required when starting an activity from a non-activity context.
        imageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        imageIntent.setAction("RECORDING_PAGE_REQUESTED_ACTION");
        final PendingIntent imagePendingIntent = PendingIntent.getActivity(context, 0, imageIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.icon_image, imagePendingIntent);

        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The views are keyed by provider class, not by widget id, so every instance of each size
        // is replaced.
        manager.updateAppWidget(new ComponentName(context, RecorderWidgetProvider2x1.class), remoteViews);
        manager.updateAppWidget(new ComponentName(context, RecorderWidgetProvider3x1.class), remoteViews);
        manager.updateAppWidget(new ComponentName(context, RecorderWidgetProvider4x1.class), remoteViews);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        Logger.debug("RecorderWidgetProvider", "onUpdate()");
        // Stopped is shown until the service answers the update request below.
        updateWidgets(context, RecorderStatus.STOPPED, false);

        final Intent intent = new Intent(context, RecorderService.class).setAction("WIDGET_REQUESTS_UPDATE_VIEWS");
        context.startService(intent);
    }
}
