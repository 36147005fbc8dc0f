/*
 * Holds the adapter that FolderLoadTask fills with loaded rows.
 */
package unnamed;

final class LoadListener {
   final RecordingListAdapter adapter;

   LoadListener(RecordingListAdapter recordingListAdapter) {
      this.adapter = recordingListAdapter;
   }
}
