/*
 * Connects the playback seek bar to PlaybackSeekController. Touch start and stop toggle the
 * controller's userSeeking flag, and the release performs the only seek.
 */
package unnamed;

import android.widget.SeekBar;

import com.brinevan.easyvoicerecorder.service.PlaybackService;

/**
 * While the user drags, the controller leaves the bar alone; on release the playback service
 * seeks to the bar's position and reports the new position back.
 */
final class PlaybackSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final PlaybackSeekController controller;

    PlaybackSeekBarListener(PlaybackSeekController controller) {
        this.controller = controller;
    }

    /**
     * Progress changes are ignored, so moving the bar, whether by dragging or from code, never
     * seeks; only the release does.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        controller.userSeeking = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        controller.userSeeking = false;
        final PlaybackService service = (PlaybackService) controller.playbackHolder.service;
        // Without a bound service the release seeks nothing, but userSeeking has already been
        // cleared above.
        if (service != null) {
            // Progress is hundredths of a percent, and seekTo takes percent.
            service.seekTo(seekBar.getProgress() / 100.0);
            service.requestProgress(controller.progressReceiver);
        }
    }
}
