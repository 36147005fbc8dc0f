/*
 * Shows the license agreement text, loaded from a resource, in a dialog that cannot be cancelled.
 * Accepting and declining each pass this fragment to their own listener, so one of the two buttons
 * must be pressed to leave it.
 */
package com.brinevan.easyvoicerecorder.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

import unnamed.EulaAcceptListener;
import unnamed.EulaDeclineListener;
import unnamed.AndroidUtils;

/**
 * The End User License Agreement dialog fragment.
 *
 */
public class EulaDialogFragment extends SherlockDialogFragment {

    public static EulaDialogFragment newInstance() {
        return new EulaDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The fragment-level flag is what a DialogFragment applies to its dialog, blocking back
        // press and outside taps. The builder call repeats the same setting.
        setCancelable(false);
        return new AlertDialog.Builder(getSherlockActivity()).setTitle(
                2131427529).setMessage(
                        AndroidUtils.getTextFromResource(getSherlockActivity(),
                                2131034116)).setCancelable(false).setPositiveButton(2131427579,
                new EulaAcceptListener(this)).setNegativeButton(2131427580,
                new EulaDeclineListener(this)).create();
    }
}
