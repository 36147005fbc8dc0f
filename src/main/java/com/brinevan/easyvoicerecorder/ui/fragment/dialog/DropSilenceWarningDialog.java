/*
 * Warns before silence is dropped. Confirming hands a fresh preferences helper to
 * DropSilenceConfirmListener. There is no negative button, so the user can decline only by
 * dismissing the dialog.
 */
package com.brinevan.easyvoicerecorder.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

import unnamed.DropSilenceConfirmListener;
import unnamed.SharedPreferencesHelper;

/**
 * Implementation of a drop silence warning and confirmation dialog fragment.
 *
 */
public class DropSilenceWarningDialog extends SherlockDialogFragment {
    public static DropSilenceWarningDialog newInstance() {
        return new DropSilenceWarningDialog();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // A new preferences helper is created on each dialog creation and passed into the confirm
        // listener.
        final SharedPreferencesHelper settings = new SharedPreferencesHelper(
                getSherlockActivity());

        return new AlertDialog.Builder(getSherlockActivity()).setMessage(2131427616).setTitle(
                2131427612).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(
                2131427579,
                new DropSilenceConfirmListener(settings)
                ).create();
    }
}
