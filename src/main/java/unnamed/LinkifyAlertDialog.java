/*
 * AlertDialog whose message text view handles link clicks, so that links in the message can be
 * followed.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public final class LinkifyAlertDialog extends AlertDialog {
    public LinkifyAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done after super.onCreate, when the standard message view exists and can be found.
        TextView clickableText = (TextView)findViewById(android.R.id.message);
        clickableText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
