package unnamed;

import java.io.File;

/**
 * An audio file. Holds additional audio information.
 */
public final class RecordingFileItem extends FileListItem {
    public File file;
    
    /** Filled in when the row is first shown */
    public String size, date, name;
    
    /**
     * Must be non-null when shown. Equal to loadingStatus means the details are still loading.
     */
    public String status;
}
