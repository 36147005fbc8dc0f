/*
 * Asks for a new name for a file or folder in a single-line text field, seeded from the path kept
 * in the arguments. The text watcher gets the path string, and the OK listener gets this fragment
 * plus the File; that listener can read the typed name back through getNameText.
 */
package com.brinevan.easyvoicerecorder.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.brinevan.easyvoicerecorder.R;

import java.io.File;

import unnamed.AndroidUtils;
import unnamed.RenameFileClickListener;
import unnamed.RenameFileTextWatcher;

/**
 * Implementation of a rename file dialog fragment.
 *
 */
public class RenameFileDialogFragment extends SherlockDialogFragment {
    /**
     * Created in onCreateDialog, so getNameText returns null before the dialog is built.
     */
    private EditText nameText;

    /**
     * Only the path string is stored; onCreateDialog rebuilds the File from it.
     */
    public static RenameFileDialogFragment newInstance(final String filepathString) {
        final RenameFileDialogFragment f = new RenameFileDialogFragment();

        final Bundle args = new Bundle();
        args.putString("BUNDLE_FILEPATH_STRING", filepathString);
        f.setArguments(args);

        return f;
    }

    public static EditText getNameText(final RenameFileDialogFragment fragment) {
        return fragment.nameText;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final String path = getArguments().getString("BUNDLE_FILEPATH_STRING");
        final File file = new File(path);

        // A file's extension is kept and not shown, so only the name before it is edited.
        nameText = new EditText(getSherlockActivity());
        nameText.setSingleLine();
        // A folder shows its whole name with dots included, because getFileNameWithoutExtension
        // would cut at the last dot; a folder named "v1.2" shows as "v1.2", not "v1".
        nameText.setText(file.isDirectory() ? file.getName() : AndroidUtils.getFileNameWithoutExtension(file));
        nameText.addTextChangedListener(new RenameFileTextWatcher(path));

        return new AlertDialog.Builder(getSherlockActivity()).setTitle(R.string.confirmRenameTitle)
                .setMessage(R.string.renameConfirmation).setView(nameText)
                .setPositiveButton(R.string.ok, new RenameFileClickListener(this, file))
                .setNegativeButton(R.string.cancel, null).create();
    }
}
