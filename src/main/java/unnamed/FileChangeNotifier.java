/*
 * Queues file deletions and renames, then replays them in order against one NotificationHelper
 * when apply is called. A change with no destination counts as a deletion and any other as a move,
 * so addRenamed with a null target acts like addDeleted.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects deleted and renamed files, then hands them to NotificationHelper in one go, so their
 * notifications and database rows follow the files.
 */
public final class FileChangeNotifier {
    private final Context context;
    private final List<Change> changes = new ArrayList<Change>();

    public FileChangeNotifier(Context context) {
        this.context = context;
    }

    /**
     * files are the recordings that were under root; root itself may be a file or a folder.
     */
    public final void addDeleted(List<File> files, File root) {
        changes.add(new Change(files, root, null));
    }

    public final void addRenamed(List<File> files, File from, File to) {
        changes.add(new Change(files, from, to));
    }

    public final void apply() {
        final NotificationHelper notifications = new NotificationHelper(context);
        try {
            for (Change change : changes) {
                if (change.to == null) {
                    notifications.removeDirectory(change.files, change.from);
                } else {
                    notifications.moveDirectory(change.files, change.from, change.to);
                }
            }
            // The queue is cleared only after every change went through. If one throws, the helper
            // is still closed but the whole queue stays, so a later apply runs the earlier entries
            // again.
            changes.clear();
        } finally {
            notifications.close();
        }
    }

    private static final class Change {
        final List<File> files;
        final File from;
        final File to;

        Change(List<File> files, File from, File to) {
            this.files = files;
            this.from = from;
            this.to = to;
        }
    }
}
