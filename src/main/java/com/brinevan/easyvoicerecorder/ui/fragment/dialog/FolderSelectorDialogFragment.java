/*
 * Lets the user browse folders in a dialog stretched to the screen. A FolderListAdapter holds the
 * current folder and feeds the ListView; item clicks go to FolderItemClickListener and the
 * positive button to FolderConfirmListener. Static helpers give other classes the adapter and a
 * way to show another folder, which refreshes the path and writability labels. The adapter's
 * current folder is saved with the instance state and takes precedence over the starting folder
 * when the dialog is recreated.
 */
package com.brinevan.easyvoicerecorder.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.io.File;

import unnamed.FolderConfirmListener;
import unnamed.FolderItemClickListener;
import unnamed.FolderListAdapter;

/**
 * Implementation of a folder selection dialog fragment -- this is not the built-in Android
 * dialog, but a completely implementation specifically for Easy Voice Recorder.
 */
public class FolderSelectorDialogFragment extends SherlockDialogFragment {
    /**
     * The same key is used for the starting-folder argument and the saved current folder.
     */
    private static final String BUNDLE_CURRENT_FOLDER_STRING = "BUNDLE_CURRENT_FOLDER_STRING";
    /**
     * These three fields are set in onCreateDialog and remain null before it runs.
     */
    private TextView pathText;
    private TextView writableText;
    private FolderListAdapter folderAdapter;

    public static FolderSelectorDialogFragment newInstance(final File startFolder) {
        final FolderSelectorDialogFragment fragment = new FolderSelectorDialogFragment();

        final Bundle args = new Bundle();
        args.putString(BUNDLE_CURRENT_FOLDER_STRING, startFolder.getAbsolutePath());
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Static bridge exposing the adapter, which holds the current folder.
     */
    public static FolderListAdapter getFolderAdapter(FolderSelectorDialogFragment fragment) {
        return fragment.folderAdapter;
    }

    /**
     * Static bridge that refreshes the labels for a folder. It does not change the adapter's
     * current folder.
     */
    public static void navigateToFolder(FolderSelectorDialogFragment fragment, File folder) {
        fragment.showFolder(folder);
    }

    /**
     * Uses this fragment's labels, so it must run after onCreateDialog has found them.
     */
    private void showFolder(final File folder) {
        showFolder(getSherlockActivity(), pathText, writableText, folder);
    }

    /**
     * Being static, this works with any pair of TextViews. canWrite is checked at call time and
     * picks one of two text and colour pairs.
     */
    public static void showFolder(final Context context, final TextView pathText,
            final TextView writableText, final File folder) {
        pathText.setText(folder.getAbsolutePath());
        if (folder.canWrite()) {
            writableText.setText(context.getText(2131427647));
            writableText.setTextColor(
                    context.getResources().getColor(2131230730));
        } else {
            writableText.setText(context.getText(2131427648));
            writableText.setTextColor(
                    context.getResources().getColor(2131230731));
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final LayoutInflater inflater = (LayoutInflater) getSherlockActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View rootView = inflater.inflate(2130903063, null, false);

        final ListView list = (ListView) rootView.findViewById(2131099707);
        pathText = (TextView) rootView.findViewById(2131099702);
        writableText = (TextView) rootView.findViewById(2131099706);

        folderAdapter = new FolderListAdapter(getSherlockActivity());
        // We display the folder selection even on a rotation change, if it was passed in on rotation
        // change as arguments in the bundle.
        final File startFolder;
        // Saved state wins over the argument. Example: opened at /sdcard, navigated to
        // /sdcard/rec, then rotated, the dialog reopens at /sdcard/rec.
        if (savedInstanceState != null &&
                savedInstanceState.getString(BUNDLE_CURRENT_FOLDER_STRING) != null) {
            startFolder = new File(savedInstanceState.getString(BUNDLE_CURRENT_FOLDER_STRING));
        } else {
            startFolder = new File(getArguments().getString(BUNDLE_CURRENT_FOLDER_STRING));
        }
        // The adapter gets its folder before it is attached to the list below.
        folderAdapter.setCurrentFolder(startFolder);

        showFolder(startFolder);

        list.setOnItemClickListener(new FolderItemClickListener(this));
        // The list shows the layout's empty view whenever the adapter has no items.
        list.setEmptyView(rootView.findViewById(android.R.id.empty));
        list.setAdapter(folderAdapter);

        final AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity()).setTitle(
                2131427652).setPositiveButton(2131427579,
                new FolderConfirmListener(this)).setNegativeButton(2131427580,
                null).create();

        // The inflated layout becomes the dialog body through setView on the dialog that create
        // returned.
        dialog.setView(rootView);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The adapter is null if the dialog was never created. Nothing is saved then, and the next
        // creation falls back to the argument.
        if (folderAdapter != null) {
            outState.putString(BUNDLE_CURRENT_FOLDER_STRING,
                    folderAdapter.getCurrentFolder().getAbsolutePath());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Make the dialog fill the screen.
        try {
            // A failure from getDialog, the window or the content lookup is swallowed, leaving the
            // dialog at its default size. FILL_PARENT and MATCH_PARENT share the same value.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
            ((ViewGroup) getDialog().findViewById(android.R.id.content)).getChildAt(0)
                    .setLayoutParams(params);
        } catch (final Exception e2) {
        }
    }
}
