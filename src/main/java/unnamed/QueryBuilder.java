/*
 * Builds up a WHERE clause and its arguments for SQLiteDatabase.query. The table must be set on
 * the public field before query runs, and an empty selection selects every row.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a selection clause whose values always go as parameters. where() calls are joined with
 * AND.
 */
public final class QueryBuilder {
    public String table;
    public final StringBuilder selection = new StringBuilder();
    private final List<String> selectionArgs = new ArrayList<String>();

    /**
     * A null arg adds no argument, for clauses without a placeholder.
     */
    public final QueryBuilder where(String sql, String arg) {
        // For example, where("a = ?", "1") then where("b IS NULL", null) gives "(a = ?) AND (b IS
        // NULL)" with arguments ["1"]. Each call adds at most one argument, and arguments stay in
        // call order.
        if (selection.length() > 0) {
            selection.append(" AND ");
        }
        selection.append('(').append(sql).append(')');
        if (arg != null) {
            selectionArgs.add(arg);
        }
        return this;
    }

    public final void assertTable() {
        if (table == null) {
            throw new IllegalStateException("No table given for the query");
        }
    }

    public final String[] getSelectionArgs() {
        return selectionArgs.toArray(new String[selectionArgs.size()]);
    }

    public final Cursor query(SQLiteDatabase db, String[] columns) {
        assertTable();
        return db.query(table, columns, selection.toString(), getSelectionArgs(), null, null, null);
    }
}
