package unnamed;

import android.content.DialogInterface;

public final class DropSilenceConfirmListener implements DialogInterface.OnClickListener {
    private final SharedPreferencesHelper settings;

    public DropSilenceConfirmListener(SharedPreferencesHelper settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any button press marks the warning as shown; the which argument is ignored.
        settings.setDropSilenceWarningShown();
    }
}
