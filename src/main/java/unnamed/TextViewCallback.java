/*
 * Contract for a callback that applies styling to a TextView.
 */
package unnamed;

import android.widget.TextView;

public interface TextViewCallback {
	public abstract void styleTextView(TextView portionedText);
}
