/*
 * Serves the app's two log files to other apps as read-only file descriptors; the remaining
 * provider operations do nothing, with query and insert returning null and delete and update
 * reporting zero rows. openFile picks a log from the first URI path segment and resolves it
 * through LogWriter, but only while a Logger instance exists.
 */
package com.brinevan.easyvoicerecorder.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import unnamed.LogWriter;
import unnamed.Logger;

/** Content Provider to allow log files to be shared **/
public class LogFilesContentProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
            final String sortOrder) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException {
        try {
            // Only the first path segment is read, and it is matched by prefix, so a segment like
            // "log1.txt" selects the first log; an empty path makes get(0) throw, and the catch
            // turns that into not found.
            final String filename = uri.getPathSegments().get(0);
            final File file;
            if (filename.startsWith("log1")) {
                // With no Logger instance there is no log to resolve, so file stays null and the
                // request ends as not found.
                file = Logger.instance != null ? LogWriter.getLog1File(Logger.instance) : null;
            } else if (filename.startsWith("log2")) {
                file = Logger.instance != null ? LogWriter.getLog2File(Logger.instance) : null;
            } else {
                file = null;
            }

            if (file != null && file.exists()) {
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            }

            throw new FileNotFoundException();
        } catch (Exception e) {
            // Every failure, including an exception thrown by ParcelFileDescriptor.open, reaches
            // the caller as the same FileNotFoundException with no message.
            throw new FileNotFoundException();
        }
    }

    @Override
    public String getType(final Uri uri) {
        // Every URI is reported as plain text, even one that names no log.
        return "text/plain";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
