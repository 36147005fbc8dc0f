/*
 * Click listener for a dialog that opens the website through AboutActivity.openWebsite with the
 * activity it holds.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinevan.easyvoicerecorder.ui.activity.AboutActivity;

/**
 * For the dialog displayed on the about page
 */
public final class AboutDialogListener implements DialogInterface.OnClickListener {
    private AboutActivity activity;
    
    public AboutDialogListener(AboutActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both arguments are ignored, so every button of the dialog does the same thing.
        AboutActivity.openWebsite(activity);
    }
}
