/*
 * Creates and upgrades the SQLite database holding the files table, whose path column is unique
 * and whose other columns are all required.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class FilesSchemaHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;

	public FilesSchemaHelper(Context context) {
		super(context, "evr.db", null, DATABASE_VERSION);
	}

	/**
	 * Drops every stored row along with the table before creating it empty.
	 */
	private static void recreateTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS files");
		db.execSQL("CREATE TABLE files (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"path TEXT NOT NULL," +
				"length_in_seconds INTEGER NOT NULL," +
				"should_be_stickied INTEGER NOT NULL," +
				"UNIQUE (path) " +
				")");
	}

	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE files (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"path TEXT NOT NULL," +
				"length_in_seconds INTEGER NOT NULL," +
				"should_be_stickied INTEGER NOT NULL," +
				"UNIQUE (path) " +
				")");
	}

	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper calls this only when the stored version is below DATABASE_VERSION; any
		// starting version except 1 loses all rows.
		if (oldVersion != 1) {
			try {
				recreateTable(db);
			} catch (SQLException e) {
				// Recreate it fails? Wipe it and try again and really let it fail if it doesn't work
				recreateTable(db);
			}
		}
	}
}
