/*
 * Shows recording time as formatted elapsed time in a text view. It owns the handler, the
 * repeating ticker and the tick counter, which the ticker reads and updates.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.widget.TextView;

public final class ElapsedTimeUpdater {
    public final Handler handler;
    private final TextView timeView;
    public final Runnable tickRunnable;
    private final StringBuilder timeBuilder;
    final ElapsedTimeCallback holder;
    int tickCount;
    final Context context;

    public ElapsedTimeUpdater(Context context, TextView timeView, ElapsedTimeCallback holder) {
        this.handler = new Handler();
        // Every format call reuses this builder, so no update allocates a new buffer.
        this.timeBuilder = new StringBuilder();
        this.tickCount = 0;
        this.tickRunnable = new ElapsedTimeTicker(this);
        this.context = context;
        this.timeView = timeView;
        this.holder = holder;
        resetDisplay();
    }

    public final void resetDisplay() {
        timeView.setText(DateUtils.formatElapsedTime(timeBuilder, 0L));
    }

    public final void showElapsed(long elapsedSeconds) {
        timeView.setText(DateUtils.formatElapsedTime(timeBuilder, elapsedSeconds));
    }

    public final void stopTicking() {
        // Only removes pending ticks. The class never posts the first tick itself; callers do that
        // through the public handler and tickRunnable.
        handler.removeCallbacks(tickRunnable);
    }
}
