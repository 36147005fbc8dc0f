/*
 * A settings entry that opens a folder list starting at the current recording directory and saves
 * the chosen folder's absolute path as a string. FolderListAdapter holds the current folder, and
 * FolderSelectorDialogFragment.showFolder draws the path and writable labels. The item click
 * listener is built with this preference, and getFolderAdapter and navigateToFolder expose the
 * adapter and the label refresh outside the class.
 */
package com.brinevan.easyvoicerecorder.ui.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.easyvoicerecorder.R;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.FolderSelectorDialogFragment;

import java.io.File;

import unnamed.FolderListAdapter;
import unnamed.HomeFolderItemClickListener;
import unnamed.SharedPreferencesHelper;

/**
 * The output folder setting: a folder chooser that stores the folder it shows when OK is pressed.
 */
public class HomeFolderPreference extends DialogPreference {
    /**
     * These three fields are set in onBindDialogView and stay null until the dialog view is first
     * bound.
     */
    private TextView pathText;
    private TextView writableText;
    private FolderListAdapter folderAdapter;

    public HomeFolderPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.home_folder_preference_dialog);
        setDialogTitle(R.string.selectHomeFolderTitle);
    }

    public static FolderListAdapter getFolderAdapter(final HomeFolderPreference preference) {
        return preference.folderAdapter;
    }

    /**
     * Refreshes only the two labels; the adapter's current folder, which is what gets saved, is
     * not changed here.
     */
    public static void navigateToFolder(final HomeFolderPreference preference, final File folder) {
        preference.showFolder(folder);
    }

    private void showFolder(final File folder) {
        FolderSelectorDialogFragment.showFolder(getContext(), pathText, writableText, folder);
    }

    @Override
    protected void onBindDialogView(final View view) {
        super.onBindDialogView(view);

        final ListView list = (ListView) view.findViewById(R.id.folder_list);
        pathText = (TextView) view.findViewById(R.id.folder_path);
        writableText = (TextView) view.findViewById(R.id.folder_writable);

        // Starts at the folder recordings go to now.
        final File startFolder = new SharedPreferencesHelper(getContext()).getRecordingDirectory();
        // Each binding makes a fresh adapter, so a reopened dialog starts again from
        // getRecordingDirectory rather than the last folder browsed.
        folderAdapter = new FolderListAdapter(getContext());
        folderAdapter.setCurrentFolder(startFolder);
        showFolder(startFolder);

        list.setOnItemClickListener(new HomeFolderItemClickListener(this));
        list.setEmptyView(view.findViewById(android.R.id.empty));
        list.setAdapter(folderAdapter);
    }

    @Override
    protected void onDialogClosed(final boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // folderAdapter is null if the view was never bound; a false from callChangeListener
        // leaves the stored value as it was.
        if (positiveResult && folderAdapter != null) {
            final String path = folderAdapter.getCurrentFolder().getAbsolutePath();
            if (callChangeListener(path)) {
                persistString(path);
            }
        }
    }
}
