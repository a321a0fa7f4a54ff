package com.ym.orchard.page.user.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One database operation on a table of DBConfig's schema, built step by step and run by excute()
 * on a single worker thread, so operations keep their order. The callback hears, on the main
 * thread, code 0 and the result, or code -1 and the error message. Actions: 1 insert, 2 delete,
 * 3 update, 4 search (the content values of the matching rows as one JSON array, "" for none),
 * 5 insertAll (the rows under the condition replaced by the values), 6 insertOrUpdate (update the
 * rows under the condition, or insert when there are none), 7 insertOrReplace.
 */
public class SqlBuilder {

    /**
     * There is one thread for every builder, so operations run one at a time in the order excute()
     * was called.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Callbacks are posted to the main looper, whatever thread called excute().
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String table;
    private int action;
    private SQLiteDatabase database;
    private ContentValues value;
    private ContentValues[] values;
    private DBCallback<String> callback;
    private String where;
    private String[] whereArgs;

    public static SqlBuilder create() {
        return new SqlBuilder();
    }

    public SqlBuilder withTable(String table) {
        this.table = table;
        return this;
    }

    public SqlBuilder withSqlAction(int action) {
        this.action = action;
        return this;
    }

    public SqlBuilder withDatabase(SQLiteDatabase database) {
        this.database = database;
        return this;
    }

    public SqlBuilder withValue(ContentValues value) {
        this.value = value;
        return this;
    }

    public SqlBuilder withValues(ContentValues[] values) {
        this.values = values;
        return this;
    }

    public SqlBuilder withCallback(DBCallback<String> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * build() writes the terms into this builder. Without it, delete, update and search have no
     * where and reach every row.
     */
    public Condition condition() {
        return new Condition();
    }

    public void excute() {
        // The fields are read when the task runs, not when excute() is called.
        EXECUTOR.execute(() -> {
            int code = 0;
            String result;
            try {
                result = run();
            } catch (Exception e) {
                code = -1;
                // A null message arrives as the text "null".
                result = String.valueOf(e.getMessage());
            }
            final int c = code;
            final String r = result;
            // Without a callback, the result and any error are dropped.
            if (callback != null) MAIN.post(() -> callback.onResult(c, r));
        });
    }

    private String run() {
        switch (action) {
            case 1:
                // Gives the new row id. A failed insert throws and reaches the callback as -1.
                return String.valueOf(database.insertOrThrow(table, null, value));
            case 2:
                return String.valueOf(database.delete(table, where, whereArgs));
            case 3:
                return String.valueOf(database.update(table, value, where, whereArgs));
            case 4:
                return search();
            case 5:
                // The delete and the inserts share one transaction. A failing insert, or null
                // values, rolls the delete back too. The result is the number of rows given, e.g.
                // "3".
                database.beginTransaction();
                try {
                    database.delete(table, where, whereArgs);
                    for (ContentValues v : values) database.insertOrThrow(table, null, v);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return String.valueOf(values.length);
            case 6:
                int updated = database.update(table, value, where, whereArgs);
                // Gives the updated count, or the new row id when no row matched. The text alone
                // can't tell which.
                return String.valueOf(updated > 0 ? updated : database.insertOrThrow(table, null, value));
            case 7:
                return String.valueOf(database.replaceOrThrow(table, null, value));
            default:
                throw new IllegalArgumentException("unknown sql action " + action);
        }
    }

    private String search() {
        List<String> contents = new ArrayList<>();
        // Only CONTENT is read, in ID order. The strings are joined unquoted, so {"a":1} and
        // {"b":2} give [{"a":1},{"b":2}].
        try (Cursor cursor = database.query(table, new String[]{DBConfig.CONTENT}, where, whereArgs, null, null, DBConfig.ID)) {
            while (cursor.moveToNext()) contents.add(cursor.getString(0));
        }
        return contents.isEmpty() ? "" : "[" + TextUtils.join(",", contents) + "]";
    }

    /**
     * Column = value terms joined by AND; the values go in as parameters. No term means every row.
     */
    public class Condition {
        private final List<String> columns = new ArrayList<>();
        private final List<String> args = new ArrayList<>();

        public Condition eq(String column, String value) {
            // Only the value is bound. The column name goes into the SQL as given.
            columns.add(column + " = ?");
            args.add(value);
            return this;
        }

        public SqlBuilder build() {
            if (!columns.isEmpty()) {
                where = TextUtils.join(" AND ", columns);
                whereArgs = args.toArray(new String[0]);
            }
            return SqlBuilder.this;
        }
    }
}
