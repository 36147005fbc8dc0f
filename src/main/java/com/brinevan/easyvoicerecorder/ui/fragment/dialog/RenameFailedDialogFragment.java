/*
 * Shows an alert that a rename failed and picks one of two messages from a flag in the fragment
 * arguments, so the choice survives the fragment being recreated.
 */
package com.brinevan.easyvoicerecorder.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.brinevan.easyvoicerecorder.R;

/**
 * Implementation of a rename failed dialog fragment.
 *
 */
public class RenameFailedDialogFragment extends SherlockDialogFragment {

    /**
     * exists picks the message: the name is taken, or the file could not be renamed.
     */
    public static RenameFailedDialogFragment newInstance(final String name, final boolean exists) {
        final RenameFailedDialogFragment fragment = new RenameFailedDialogFragment();

        final Bundle args = new Bundle();
        // The name is shown exactly as passed; nothing here checks or trims it.
        args.putString("BUNDLE_FILE_STRING", name);
        args.putBoolean("BUNDLE_EXISTS", exists);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Both messages are format strings filled with the name from the arguments; the single OK
        // button only closes the dialog.
        final int message = getArguments().getBoolean("BUNDLE_EXISTS") ? R.string.fileAlreadyExists
                : R.string.couldNotRenameError;
        return new AlertDialog.Builder(getSherlockActivity()).setTitle(R.string.renameFailedTitle)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(getString(message, getArguments().getString("BUNDLE_FILE_STRING")))
                .setPositiveButton(R.string.ok, null).create();
    }
}
