/*
 * Asks for confirmation before deleting a file. newInstance stores the path in arguments, and
 * onCreateDialog rebuilds a File from it. The dialog shows the file's name inside an
 * HTML-formatted message and gives the File to a DeleteFileListener on the positive button. The
 * negative button has no listener and only dismisses.
 */
package com.brinevan.easyvoicerecorder.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.io.File;

import unnamed.DeleteFileListener;

/**
 * Implementation of a delete file dialog fragment.
 *
 */
public class DeleteFileDialogFragment extends SherlockDialogFragment {

    public static DeleteFileDialogFragment newInstance(final String filepathString) {
        final DeleteFileDialogFragment f = new DeleteFileDialogFragment();

        final Bundle args = new Bundle();
        args.putString("BUNDLE_FILEPATH_STRING", filepathString);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Only the last path segment is displayed, e.g. "/sdcard/rec/a.wav" yields "a.wav".
        // Html.fromHtml renders any markup in the resource string.
        final File file = new File(getArguments().getString("BUNDLE_FILEPATH_STRING"));
        return new AlertDialog.Builder(getSherlockActivity()).setTitle(2131427565)
                .setIcon(android.R.drawable.ic_dialog_alert).setMessage(
                        Html.fromHtml(getString(2131427567, file.getName())))
                .setPositiveButton(2131427579, new DeleteFileListener(this, file)).setNegativeButton(
                        2131427580, null).create();
    }
}
