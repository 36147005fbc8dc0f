/*
 * Stores per-recording data in the files table, one row per canonical path, holding a length in
 * seconds and a stickied flag. Each statement is compiled on first use and kept in a field for
 * later calls. Three of those fields are public so NotificationHelper can compile and cache its
 * own delete and rename statements on the same helper. The query methods catch every exception,
 * log it through Logger and fall back to a default, so callers never see database errors.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.text.format.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DatabaseHelper {
	private static final String TAG = "DatabaseHelper";
	public final FilesSchemaHelper openHelper;
	private SQLiteStatement lengthStatement;
	private SQLiteStatement insertStatement;
	private SQLiteStatement updateStickiedStatement;
	private SQLiteStatement stickiedStatement;
	public SQLiteStatement deleteByPathPrefixStatement;
	public SQLiteStatement renamePathStatement;
	public SQLiteStatement deleteStickiedStatement;

	public DatabaseHelper(Context context) {
		openHelper = new FilesSchemaHelper(context);
	}

	// Escapes the LIKE wildcards with '!' and appends a trailing wildcard.
	public static String escapeToLikePattern(File pathPrefix) throws IOException {
		// '!' is doubled first so the escapes added for '%' and '_' are not doubled again; a_b%!
		// under /r becomes /r/a!_b!%!!%, and callers must pair the pattern with ESCAPE '!'.
		return pathPrefix.getCanonicalPath().replace("!", "!!").replace("%", "!%").replace("_", "!_") + "%";
	}

	public final String getLengthText(File file, String defaultValue) {
		String maybeText = null;
		try {
			SQLiteDatabase db = openHelper.getReadableDatabase();

			if (lengthStatement == null) {
				// Compiled against the first database handle and reused; each call only rebinds
				// the one path parameter.
				lengthStatement = db.compileStatement("select length_in_seconds from files where (path = ?) limit 1");
			}

			lengthStatement.bindString(1, file.getCanonicalPath());
			try {
				// simpleQueryForLong throws SQLiteDoneException when no row matches, which leaves
				// maybeText null and returns defaultValue; a stored 3725 formats as 1 hour, 2
				// minutes and 5 seconds.
				final long length = lengthStatement.simpleQueryForLong();
				maybeText = DateUtils.formatElapsedTime(length);
			} catch (SQLiteDoneException e) {
				// no such entry
			}
		} catch (Exception e) {
			Logger.warn(TAG, e);
		}
		return (maybeText != null) ? maybeText : defaultValue;
	}

	public final void setLength(File file, long lengthInSeconds) {
		try {
			final SQLiteDatabase db = openHelper.getWritableDatabase();
			final ContentValues cv = new ContentValues();
			cv.put("length_in_seconds", lengthInSeconds);
			QueryBuilder qb = new QueryBuilder();
			qb.table = "files";
			qb = qb.where("path = ?", file.getCanonicalPath());
			qb.assertTable();
			final String whereClause = qb.selection.toString();
			// The update runs first, and the insert below runs only when no row has this path, so
			// with the UNIQUE path column this acts as insert-or-update.
			final int rowsAffected = db.update(qb.table, cv, whereClause, qb.getSelectionArgs());
			if (rowsAffected <= 0) {
				if (insertStatement == null) {
					insertStatement = db.compileStatement("insert into files (path, length_in_seconds, should_be_stickied) VALUES (?, ?, ?)");
				}

				insertStatement.bindString(1, file.getCanonicalPath());
				insertStatement.bindLong(2, lengthInSeconds);
				// New rows start unstickied.
				insertStatement.bindLong(3, 0L);

				insertStatement.executeInsert();
			}
		} catch (Exception e) {
			// Log and primarily eat it. shrug
			Logger.warn(TAG, e);
		}
	}

	public final void setStickied(File file, boolean stickied) {
		try {
			final SQLiteDatabase db = openHelper.getWritableDatabase();

			if (updateStickiedStatement == null) {
				updateStickiedStatement = db.compileStatement("update files SET should_be_stickied = ? " +
						" WHERE path = ?");
			}

			updateStickiedStatement.bindLong(1, stickied ? 1 : 0);
			updateStickiedStatement.bindString(2, file.getCanonicalPath());

			// Only changes an existing row; a file that never had a length stored has no row, so
			// marking it stickied changes nothing.
			updateStickiedStatement.execute();
		} catch (Exception e) {
			Logger.warn(TAG, e);
		}
	}

	public final boolean isStickied(File file) {
		boolean stickied = false;
		try {
			SQLiteDatabase db = openHelper.getReadableDatabase();

			if (stickiedStatement == null) {
				stickiedStatement = db.compileStatement("select should_be_stickied from files where (path = ?) limit 1");
			}

			stickiedStatement.bindString(1, file.getCanonicalPath());
			try {
				final long stickiedLong = stickiedStatement.simpleQueryForLong();
				// Any positive stored value counts as stickied; no row or an error leaves false.
				stickied = stickiedLong > 0;
			} catch (SQLiteDoneException e) {
				// no such entry
			}
		} catch (Exception e) {
			Logger.warn(TAG, e);
		}

		return stickied;
	}

	// Returns the stickied files, only those under pathPrefix when it is given.
	public final List getStickiedFiles(File pathPrefix) {
		Cursor c = null;
		final ArrayList files = new ArrayList();

		try {
			final SQLiteDatabase db = openHelper.getReadableDatabase();

			final String[] columns = {"path"};
			if (pathPrefix != null) {
				final String likePattern = escapeToLikePattern(pathPrefix);
				final QueryBuilder qb = new QueryBuilder();
				qb.table = "files";
				c = qb.where("should_be_stickied > 0 AND path LIKE ? ESCAPE '!'",
						likePattern)
						.query(db, columns);
			} else {
				final QueryBuilder qb = new QueryBuilder();
				qb.table = "files";
				c = qb.where("should_be_stickied > 0",
						null)
						.query(db, columns);
			}

			// On an empty cursor moveToFirst leaves it after the last row, so the loop adds
			// nothing; after an exception the list filled so far is returned.
			c.moveToFirst();
			files.ensureCapacity(c.getCount());
			while (!c.isAfterLast()) {
				files.add(new File(c.getString(0)));
				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.warn(TAG, e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return files;
	}
}
