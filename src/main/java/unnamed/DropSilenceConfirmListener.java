package unnamed;

import android.content.DialogInterface;

public final class DropSilenceConfirmListener implements DialogInterface.OnClickListener {
    private final SharedPreferencesHelper host;

    public DropSilenceConfirmListener(SharedPreferencesHelper host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any button press marks the warning as shown; the which argument is ignored.
        host.setDropSilenceWarningShown();
    }
}
