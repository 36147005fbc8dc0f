/*
 * Shows an upgrade request that cannot be cancelled. Its message comes from a raw resource turned
 * into HTML with line breaks kept, and each of the two buttons gets its own listener built with
 * this fragment.
 */
package com.brinevan.easyvoicerecorder.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.brinevan.easyvoicerecorder.R;

import unnamed.AndroidUtils;
import unnamed.UpgradeRequestCancelClickListener;
import unnamed.UpgradeRequestClickListener;

/**
 * The upgrade request dialog fragment.
 *
 */
public class UpgradeRequestDialogFragment extends SherlockDialogFragment {

    /**
     * Takes no arguments, so nothing needs restoring when the fragment is recreated.
     */
    public static UpgradeRequestDialogFragment newInstance() {
        return new UpgradeRequestDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Not cancelable, so the request is answered with one of the two buttons, and both store
        // it as shown.
        setCancelable(false);
        // The body is read on every onCreateDialog call, so a recreated dialog reads the resource
        // again.
        return new AlertDialog.Builder(getSherlockActivity()).setTitle(R.string.upgrade_request_title)
                .setMessage(AndroidUtils.getTextFromResource(getSherlockActivity(), R.raw.upgrade_request))
                .setCancelable(false)
                .setPositiveButton(R.string.read_more, new UpgradeRequestClickListener(this))
                .setNegativeButton(R.string.no_thanks_exclamation, new UpgradeRequestCancelClickListener(this))
                .create();
    }
}
