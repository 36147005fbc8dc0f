/*
 * Holds the recorder fragment so the elapsed-time ticker can reach its service binder.
 */
package unnamed;

import com.brinevan.easyvoicerecorder.ui.fragment.RecorderFragment;

public final class ElapsedTimeCallback {

    public final RecorderFragment fragment;

    public ElapsedTimeCallback(RecorderFragment fragment) {
        this.fragment = fragment;
    }
}
