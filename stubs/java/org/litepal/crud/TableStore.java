// Stand-in for the LitePal ORM (not served by any registry), written from the project's calls: maps entity classes to SQLite tables.
package org.litepal.crud;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One table per entity class, named after the simple class name in lower case, with an
 * autoincrement primary key "id" and one column per stored field (field name in lower case).
 * Stored fields: non-static, non-transient fields of int, long, boolean (primitive or boxed) and
 * String across the class hierarchy (the only types the project's entities store), except those
 * marked @Column(ignore = true). A field named "id" mirrors the primary key.
 * Tables are created on first use.
 */
public final class TableStore {
    private static final String TAG = "LitePal";
    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<>();
    /** Tables already checked, per open database object (a reopened database is checked again). */
    private static final Map<SQLiteDatabase, Set<String>> CHECKED = new WeakHashMap<>();

    private TableStore() {
    }

    public static synchronized <T> List<T> query(SQLiteDatabase db, Class<T> cls, int limit) {
        String table = ensureTable(db, cls);
        List<T> result = new ArrayList<>();
        String sql = "SELECT * FROM " + quote(table) + " ORDER BY id" + (limit > 0 ? " LIMIT " + limit : "");
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                result.add(read(db, cls, c));
            }
        }
        return result;
    }

    public static synchronized int delete(SQLiteDatabase db, Class<?> cls, String... conditions) {
        String table = ensureTable(db, cls);
        if (conditions == null || conditions.length == 0 || conditions[0] == null) {
            return db.delete(quote(table), null, null);
        }
        return db.delete(quote(table), conditions[0], args(conditions));
    }

    static synchronized boolean save(SQLiteDatabase db, LitePalSupport obj) {
        String table = ensureTable(db, obj.getClass());
        List<Field> fields = columns(obj.getClass());
        try {
            if (obj.baseObjId > 0 && db.getPath().equals(obj.savedIn)
                    && update(db, table, fields, obj, "id = ?", String.valueOf(obj.baseObjId)) > 0) {
                return true;
            }
            long id = insert(db, table, fields, obj);
            obj.baseObjId = id;
            obj.savedIn = db.getPath();
            setIdField(obj, id);
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "save " + table + " failed", e);
            return false;
        }
    }

    static synchronized boolean saveOrUpdate(SQLiteDatabase db, LitePalSupport obj, String... conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null) {
            return save(db, obj);
        }
        String table = ensureTable(db, obj.getClass());
        String[] args = args(conditions);
        long firstId = 0;
        try (Cursor c = db.rawQuery("SELECT id FROM " + quote(table) + " WHERE " + conditions[0]
                + " ORDER BY id LIMIT 1", args)) {
            if (c.moveToFirst()) {
                firstId = c.getLong(0);
            }
        }
        if (firstId == 0) {
            return save(db, obj);
        }
        try {
            update(db, table, columns(obj.getClass()), obj, conditions[0], args);
            obj.baseObjId = firstId;
            obj.savedIn = db.getPath();
            setIdField(obj, firstId);
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "update " + table + " failed", e);
            return false;
        }
    }

    public static synchronized <T extends LitePalSupport> boolean saveAll(SQLiteDatabase db, Collection<T> objects) {
        boolean all = true;
        db.beginTransaction();
        try {
            for (T obj : objects) {
                if (obj == null || !save(db, obj)) {
                    all = false;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return all;
    }

    private static long insert(SQLiteDatabase db, String table, List<Field> fields, Object obj) {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field f : fields) {
            if (names.length() > 0) {
                names.append(", ");
                marks.append(", ");
            }
            names.append(quote(columnName(f)));
            marks.append('?');
        }
        String sql = fields.isEmpty()
                ? "INSERT INTO " + quote(table) + " DEFAULT VALUES"
                : "INSERT INTO " + quote(table) + " (" + names + ") VALUES (" + marks + ")";
        try (SQLiteStatement st = db.compileStatement(sql)) {
            bindValues(st, fields, obj);
            long id = st.executeInsert();
            if (id == -1) {
                throw new SQLException("insert into " + table + " failed");
            }
            return id;
        }
    }

    private static int update(SQLiteDatabase db, String table, List<Field> fields, Object obj,
                              String where, String... whereArgs) {
        if (fields.isEmpty()) {
            try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + quote(table) + " WHERE " + where, whereArgs)) {
                return c.moveToFirst() ? c.getInt(0) : 0;
            }
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table)).append(" SET ");
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(quote(columnName(fields.get(i)))).append(" = ?");
        }
        sql.append(" WHERE ").append(where);
        try (SQLiteStatement st = db.compileStatement(sql.toString())) {
            bindValues(st, fields, obj);
            int index = fields.size() + 1;
            for (String arg : whereArgs == null ? new String[0] : whereArgs) {
                if (arg == null) {
                    st.bindNull(index++);
                } else {
                    st.bindString(index++, arg);
                }
            }
            return st.executeUpdateDelete();
        }
    }

    private static void bindValues(SQLiteStatement st, List<Field> fields, Object obj) {
        for (int i = 0; i < fields.size(); i++) {
            Object v;
            try {
                v = fields.get(i).get(obj);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            int index = i + 1;
            if (v == null) {
                st.bindNull(index);
            } else if (v instanceof Boolean) {
                st.bindLong(index, (Boolean) v ? 1 : 0);
            } else if (v instanceof Number) {
                st.bindLong(index, ((Number) v).longValue());
            } else {
                st.bindString(index, (String) v);
            }
        }
    }

    private static <T> T read(SQLiteDatabase db, Class<T> cls, Cursor c) {
        T obj;
        try {
            Constructor<T> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            obj = ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(cls.getName() + " needs a no-argument constructor", e);
        }
        try {
            for (Field f : columns(cls)) {
                int i = c.getColumnIndex(columnName(f));
                if (i < 0) {
                    continue;
                }
                Class<?> t = f.getType();
                if (c.isNull(i)) {
                    if (!t.isPrimitive()) {
                        f.set(obj, null);
                    }
                } else if (t == int.class || t == Integer.class) {
                    f.set(obj, c.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(obj, c.getLong(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(obj, c.getLong(i) != 0);
                } else {
                    f.set(obj, c.getString(i));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        long id = c.getLong(c.getColumnIndexOrThrow("id"));
        if (obj instanceof LitePalSupport) {
            ((LitePalSupport) obj).baseObjId = id;
            ((LitePalSupport) obj).savedIn = db.getPath();
        }
        setIdField(obj, id);
        return obj;
    }

    /** Creates the table if needed; returns the table name. */
    private static String ensureTable(SQLiteDatabase db, Class<?> cls) {
        String table = cls.getSimpleName().toLowerCase(Locale.ROOT);
        Set<String> checked = CHECKED.get(db);
        if (checked == null) {
            checked = new HashSet<>();
            CHECKED.put(db, checked);
        }
        if (checked.contains(table)) {
            return table;
        }
        List<Field> fields = columns(cls);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) {
            Column column = f.getAnnotation(Column.class);
            sql.append(", ").append(quote(columnName(f))).append(' ').append(sqlType(f.getType()))
                    .append(column != null && column.unique() ? " UNIQUE" : "");
        }
        db.execSQL(sql.append(')').toString());
        checked.add(table);
        return table;
    }

    private static List<Field> columns(Class<?> cls) {
        List<Field> cached = COLUMNS.get(cls);
        if (cached != null) {
            return cached;
        }
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        Map<String, Field> byName = new LinkedHashMap<>();
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                Column column = f.getAnnotation(Column.class);
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || (column != null && column.ignore()) || sqlType(f.getType()) == null
                        || f.getName().equalsIgnoreCase("id")) {
                    continue;
                }
                f.setAccessible(true);
                byName.put(columnName(f), f);
            }
        }
        List<Field> fields = new ArrayList<>(byName.values());
        COLUMNS.put(cls, fields);
        return fields;
    }

    /** Sets a numeric field named "id" (if the class has one) to the row id. */
    private static void setIdField(Object obj, long id) {
        for (Class<?> c = obj.getClass(); c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!f.getName().equalsIgnoreCase("id") || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                Class<?> t = f.getType();
                try {
                    f.setAccessible(true);
                    if (t == long.class || t == Long.class) {
                        f.set(obj, id);
                    } else if (t == int.class || t == Integer.class) {
                        f.set(obj, (int) id);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        return t == String.class ? "TEXT" : null;
    }

    private static String columnName(Field f) {
        return f.getName().toLowerCase(Locale.ROOT);
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }
}
