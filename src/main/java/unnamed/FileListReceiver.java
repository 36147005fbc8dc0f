/*
 * Routes app broadcasts to the file list fragment. Only intents with a non-null action and a
 * package equal to this app's package are handled. Each recognized action calls one fragment
 * method, and unknown actions are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinevan.easyvoicerecorder.ui.fragment.FileListFragment;

import java.io.File;

public final class FileListReceiver extends BroadcastReceiver {
   private FileListFragment fragment;

   public FileListReceiver(FileListFragment fileListFragment) {
      super();
      this.fragment = fileListFragment;
   }

   public final void onReceive(Context context, Intent intent) {
      if(intent != null && intent.getAction() != null && context.getPackageName().equals(intent.getPackage())) {
         if(intent.getAction().equals("BROADCAST_SHOULD_REFRESH_FILE_LIST")) {
            FileListFragment.reloadFileList(fragment);
         } else if(ProUpgradeHelper.licenseType == LicenseType.PRO_PAID && intent.getAction().equals("BROADCAST_SELECT_FILE")) {
            FileListFragment.restoreLastFolder(fragment);
         } else if(intent.getAction().equals("BROADCAST_PLAYBACK_MESSAGE_SEEN")) {
            // This branch and the two after it read a path from the intent extras. An intent with
            // no extras makes getExtras return null, and the call then throws.
            fragment.playFileExternally(new File(intent.getExtras().getString("BROADCAST_FILE_TO_PLAY_STRING")));
         } else if(intent.getAction().equals("BROADCAST_CHANGE_FOLDER_CONFIRMED")) {
            FileListFragment.openFolder(fragment, new File(intent.getExtras().getString("BROADCAST_NEW_FOLDER_PATH")));
         } else if(intent.getAction().equals("BROADCAST_PLAYBACK_FILE")) {
            FileListFragment.openContainingFolder(fragment, new File(intent.getExtras().getString("BROADCAST_FILE_TO_PLAY_STRING")));
         } else if(intent.getAction().equals("android.intent.action.MEDIA_MOUNTED")) {
            FileListFragment.reloadFileList(fragment);
         } else if(intent.getAction().equals("android.intent.action.MEDIA_REMOVED")) {
            FileListFragment.reloadFileList(fragment);
         }
      }

   }
}
