/*
 * When the first-playback message is acknowledged, broadcasts within the app's own package that
 * the message was seen. The broadcast carries the file path stored in the dialog's arguments.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.brinevan.easyvoicerecorder.ui.fragment.dialog.PlaybackFirstTimeDialogFragment;

public final class PlaybackFirstTimeOkListener implements DialogInterface.OnClickListener {
    private PlaybackFirstTimeDialogFragment fragment;

    public PlaybackFirstTimeOkListener(PlaybackFirstTimeDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (fragment.getSherlockActivity() != null) {
            Intent confirmIntent = new Intent("BROADCAST_PLAYBACK_MESSAGE_SEEN");
            confirmIntent.setPackage(fragment.getSherlockActivity().getPackageName());
            // Reads the path stored under BUNDLE_FILEPATH_STRING, so the arguments must have been
            // set when the dialog was created.
            confirmIntent.putExtra("BROADCAST_FILE_TO_PLAY_STRING", fragment.getArguments().getString("BUNDLE_FILEPATH_STRING"));
            fragment.getSherlockActivity().sendBroadcast(confirmIntent);
        }
    }
}
