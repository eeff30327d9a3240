// Stand-in for the LitePal ORM (not served by any registry), written from the project's calls: setup, database switching and class-level queries.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.TableStore;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point. One database is current at a time for the whole process; use() and useDefault()
 * switch it. Each database is its own SQLite file named after the configuration.
 */
public class LitePal {
    private static final LitePalDB DEFAULT_DB = new LitePalDB("litepal");
    private static final Map<String, SQLiteDatabase> OPEN = new HashMap<>();

    private static Context context;
    private static String aesKey;
    private static LitePalDB current = DEFAULT_DB;

    private LitePal() {
    }

    /** Remembers the context; databases opened under an earlier context are dropped. */
    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        for (SQLiteDatabase db : OPEN.values()) {
            try {
                db.close();
            } catch (RuntimeException ignored) {
                // already closed or its file is gone
            }
        }
        OPEN.clear();
        current = DEFAULT_DB;
    }

    /** Kept for field encryption, which no stored field of this project asks for. */
    public static synchronized void aesKey(String key) {
        aesKey = key;
    }

    /** The current database, opened (and created) on first use. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        String name = current.getDbName();
        SQLiteDatabase db = OPEN.get(name);
        if (db == null || !db.isOpen()) {
            db = context.openOrCreateDatabase(name + ".db", Context.MODE_PRIVATE, null);
            OPEN.put(name, db);
        }
        return db;
    }

    public static synchronized void use(LitePalDB db) {
        current = db != null ? db : DEFAULT_DB;
    }

    public static synchronized void useDefault() {
        current = DEFAULT_DB;
    }

    /** The row with the lowest id, or null when the table is empty. */
    public static <T> T findFirst(Class<T> modelClass) {
        List<T> rows = TableStore.query(getDatabase(), modelClass, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return TableStore.query(getDatabase(), modelClass, 0);
    }

    /** Associated objects are not stored by this stand-in, so eager loading reads the same columns. */
    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager) {
        return findAll(modelClass);
    }

    /** Deletes every row, or the rows matching conditions[0] with the arguments that follow it. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return TableStore.delete(getDatabase(), modelClass, conditions);
    }

    public static int delete(Class<?> modelClass, long id) {
        return TableStore.delete(getDatabase(), modelClass, "id = ?", String.valueOf(id));
    }

    /** Saves each object like save(); true when all of them were stored. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        if (collection == null) {
            return false;
        }
        return TableStore.saveAll(getDatabase(), collection);
    }
}
