/*
 * Keeps a seek bar and a time label in step with playback. attachToService hands a
 * ProgressReceiver to the bound playback service. The running flag, start time and duration fields
 * are public so other code can set them, and ProgressTicker then works out the position from
 * System.nanoTime every 30 ms. updateProgress leaves the bar alone while userSeeking is true but
 * still updates the label, and stopTracking cancels any pending tick.
 */
package unnamed;

import android.os.Handler;
import android.text.format.DateUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinevan.easyvoicerecorder.service.PlaybackService;

public final class PlaybackSeekController {
    public final Handler handler;
    public final SeekBar seekBar;
    public final TextView timeView;
    private final StringBuilder timeBuilder;
    public boolean running;
    public long startTimeNanos;
    public int durationMs;
    /**
     * Starts at -1 so the first update always redraws the label, even at second 0.
     */
    private long lastSecond;
    final ProgressReceiver progressReceiver;
    final ServiceBinder playbackHolder;
    public final Runnable progressRunnable;
    boolean userSeeking;
    private final SeekBar.OnSeekBarChangeListener seekListener;

    public PlaybackSeekController(SeekBar seekBar, TextView timeView, ServiceBinder playbackHolder) {
        handler = new Handler();
        timeBuilder = new StringBuilder();
        running = false;
        lastSecond = -1;
        progressReceiver = new ProgressReceiver(this);
        progressRunnable = new ProgressTicker(this);
        seekListener = new PlaybackSeekBarListener(this);
        this.seekBar = seekBar;
        this.timeView = timeView;
        this.playbackHolder = playbackHolder;
        this.seekBar.setOnSeekBarChangeListener(seekListener);
        updateTimeText(0L);
    }

    public final void attachToService() {
        startTimeNanos = 0;
        durationMs = 0;
        ((PlaybackService) playbackHolder.service).requestProgress(progressReceiver);
    }

    /**
     * The service's answer decides whether the bar follows playback or shows the position once.
     */
    public final void showPlaying() {
        attachToService();
    }

    /**
     * Stops following at once, then asks the bound service for the position it paused at.
     */
    public final void showPaused() {
        stopTracking();
        if (playbackHolder.service != null) {
            attachToService();
        }
    }

    public final void updateProgress(double progressPercentage, long currentTimeMs) {
        if (!userSeeking) {
            // Progress is scaled by 100, so 37.5 percent sets the bar to 3750.
            seekBar.setProgress((int) (progressPercentage * 100));
        }
        long currentTime = currentTimeMs / 1000;
        // The label is redrawn only when the whole second changes; for example, 61000 ms and 61999
        // ms both show 1:01 and cause one redraw.
        if (currentTime != lastSecond) {
            lastSecond = currentTime;
            updateTimeText(currentTime);
        }
    }

    final void updateTimeText(long time) {
        timeView.setText(DateUtils.formatElapsedTime(timeBuilder, time));
    }

    public final void stopTracking() {
        running = false;
        handler.removeCallbacks(progressRunnable);
    }

    public final void resetDisplay() {
        stopTracking();
        // Stops tracking first so that no pending tick can overwrite the zeroed bar and label.
        updateProgress(0, 0);
    }
}
