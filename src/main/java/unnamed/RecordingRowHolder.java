/*
 * Caches the views of one recording row and is kept in that row's tag.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

final class RecordingRowHolder {
    View row;
    TextView nameView;
    TextView dateView;
    TextView sizeView;
    TextView statusView;
}
