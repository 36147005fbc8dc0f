/*
 * Shows an alert that a file could not be deleted. newInstance puts the file string in the
 * fragment arguments, which the framework keeps across re-creation, and onCreateDialog formats it
 * into the message. The single positive button has no listener, so pressing it only dismisses the
 * dialog.
 */
package com.brinevan.easyvoicerecorder.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

/**
 * Implementation of a delete failed dialog fragment.
 *
 */
public class DeleteFailedDialogFragment extends SherlockDialogFragment {

    /**
     * The file string goes into arguments rather than a field, because a recreated fragment keeps
     * its arguments but not its fields.
     */
    public static DeleteFailedDialogFragment newInstance(final String fileString) {
        final DeleteFailedDialogFragment fragment = new DeleteFailedDialogFragment();

        final Bundle args = new Bundle();
        args.putString("BUNDLE_FILE_STRING", fileString);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(getSherlockActivity()).setTitle(
                2131427575)
                .setIcon(android.R.drawable.ic_dialog_alert).setMessage(
                        String.format(getString(2131427576),
                                getArguments().getString("BUNDLE_FILE_STRING")))
                .setPositiveButton(2131427579, null).create();
    }
}
