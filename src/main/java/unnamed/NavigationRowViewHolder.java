/*
 * Package-private holder of one TextView and one ImageView, with no methods.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of a navigation row, used for folder and navigation items.
 */
final class NavigationRowViewHolder {
    TextView label;
    ImageView icon;
}
