/*
 * Checks the app's log writer and the content provider that serves its files. Logger.instance is a
 * static the tests replace: saveLogger clears it, startAndLog builds a fresh writer with
 * Logger.init as app start does, and restoreLogger quits whatever is left and puts the saved
 * writer back. Entries are written on the writer's looper, so log idles that looper before any
 * file is read. The tests prepare log.1.txt and log.2.txt in the files dir and check which file a
 * new writer takes and when writing turns to the other one at LogWriter.MAX_FILE_SIZE_BYTES.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogFilesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File log1 = new File(app.getFilesDir(), "log.1.txt");
    private final File log2 = new File(app.getFilesDir(), "log.2.txt");
    private LogWriter savedLogger;

    @Before
    public void saveLogger() {
        // Saving and clearing the static writer lets each test start its own and leaves the writer
        // other tests use untouched.
        savedLogger = Logger.instance;
        Logger.instance = null;
    }

    @After
    public void restoreLogger() {
        if (Logger.instance != null) {
            // Quits the writer this test started before the saved one is put back.
            Logger.instance.quit();
        }
        Logger.instance = savedLogger;
    }

    /** Starts a new log writer, as the app's start does, and logs one line. */
    private void startAndLog(String line) {
        // Any earlier writer is quit and cleared first, so init runs as on a fresh start and
        // chooses its file from what is on disk.
        if (Logger.instance != null) {
            Logger.instance.quit();
            Logger.instance = null;
        }
        Logger.init(app);
        log(line);
    }

    private static void log(String line) {
        Logger.info("T", line);
        // The entry is written on the writer's own looper; idling it finishes the write before the
        // file is read.
        shadowOf(Logger.instance.getLooper()).idle();
    }

    private static String text(File file) throws IOException {
        // A missing file reads as empty, so content checks fail instead of throwing.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    private static void fill(File file) throws IOException {
        // Exactly MAX_FILE_SIZE_BYTES bytes, the size a writer treats as full, as the second test
        // shows.
        byte[] full = new byte[(int) LogWriter.MAX_FILE_SIZE_BYTES];
        Arrays.fill(full, (byte) '.');
        FileOutputStream out = new FileOutputStream(file);
        out.write(full);
        out.close();
    }

    private ParcelFileDescriptor open(String name) throws FileNotFoundException {
        // The authority is the package name and the path is the served name; "log2.txt" is served
        // from the file log.2.txt, as the first test checks.
        return app.getContentResolver().openFileDescriptor(Uri.parse("content://" + app.getPackageName() + "/" + name), "rw");
    }

    @Test
    public void entriesGoToLog1ThenLog2Past128KbAndTheProviderServesThemReadOnly() throws Exception {
        startAndLog("first");
        Logger.error("T", new IOException("disk"));
        shadowOf(Logger.instance.getLooper()).idle();
        assertTrue(text(log1).contains(" I/T: first\n"));
        // An error entry has an empty message and the exception on the next line after four tabs.
        assertTrue(text(log1).contains(" E/T: \n\t\t\t\tjava.io.IOException: disk\n"));
        assertFalse(log2.exists());

        char[] big = new char[(int) LogWriter.MAX_FILE_SIZE_BYTES];
        Arrays.fill(big, 'x');
        // One entry as large as the limit pushes log1 past it; the next entry then goes to log2
        // while log1 keeps the oversized one.
        log(new String(big));
        log("second");
        assertTrue(log1.length() > LogWriter.MAX_FILE_SIZE_BYTES);
        assertFalse(text(log1).contains("second"));
        assertTrue(text(log2).endsWith(" I/T: second\n"));

        ParcelFileDescriptor served = open("log2.txt");
        // Though asked for with mode "rw", the descriptor reads the same bytes as the file but
        // refuses writes.
        assertEquals(text(log2), new String(new FileInputStream(served.getFileDescriptor()).readAllBytes(), "UTF-8"));
        try {
            new FileOutputStream(served.getFileDescriptor()).write('x');
            fail("log opened for writing");
        } catch (IOException expected) {
        }
        // Names other than the two log files are refused with FileNotFoundException.
        for (String other : new String[] {"log3.txt", "other.txt"}) {
            try {
                open(other);
                fail(other + " was served");
            } catch (FileNotFoundException expected) {
            }
        }
    }

    @Test
    public void aNewWriterTakesLog1UnlessOnlyLog1IsFullAndEmptiesAFullFileItTurnsTo() throws Exception {
        // Only log1 is full: writing starts on log2, and log1 is kept.
        fill(log1);
        startAndLog("a");
        // log1 keeps its full size, so it was neither emptied nor written.
        assertEquals(LogWriter.MAX_FILE_SIZE_BYTES, log1.length());
        assertTrue(text(log2).endsWith(" I/T: a\n"));

        // log2 fills up: writing turns back to log1, which is emptied first.
        fill(log2);
        // The turn back happens within the same writer, on the first entry after log2 was filled
        // from outside.
        log("b");
        // Under 100 bytes means the filler was removed and only the new entry remains.
        assertTrue(text(log1).endsWith(" I/T: b\n") && log1.length() < 100);

        // Both full: log1 is emptied and taken.
        fill(log1);
        startAndLog("c");
        assertTrue(text(log1).endsWith(" I/T: c\n") && log1.length() < 100);
        // log2 is left as it was.
        assertEquals(LogWriter.MAX_FILE_SIZE_BYTES, log2.length());

        // A missing log file is not served.
        log2.delete();
        try {
            open("log2.txt");
            fail("missing log2 was served");
        } catch (FileNotFoundException expected) {
        }
    }
}
