/*
 * Shows a one-button notice the first time a file is played, and the button passes this fragment
 * to PlaybackFirstTimeOkListener. newInstance stores the given file path in the fragment
 * arguments, which survive re-creation.
 */
package com.brinevan.easyvoicerecorder.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

import unnamed.PlaybackFirstTimeOkListener;

/**
 * Implementation of a dialog fragment that shows the first time a file is played.
 *
 */
public class PlaybackFirstTimeDialogFragment extends SherlockDialogFragment {

    public static PlaybackFirstTimeDialogFragment newInstance(final String filepathString) {
        final PlaybackFirstTimeDialogFragment f = new PlaybackFirstTimeDialogFragment();

        final Bundle args = new Bundle();
        args.putString("BUNDLE_FILEPATH_STRING", filepathString);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // getText keeps any styling in the resource string, unlike getString.
        return new AlertDialog.Builder(getSherlockActivity())
                .setMessage(getText(2131427578)).setPositiveButton(
                        2131427579,
                        new PlaybackFirstTimeOkListener(this)).create();
    }
}
