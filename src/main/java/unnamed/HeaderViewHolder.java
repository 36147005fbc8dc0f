package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of a navigation row, used for plain file and empty-state items.
 */
final class HeaderViewHolder {
    TextView label;
    ImageView icon;
}
