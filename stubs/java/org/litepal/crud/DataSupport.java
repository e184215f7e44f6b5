// Replacement of LitePal's DataSupport (not served): the calls the app makes, on android.database.sqlite. A model's
// table is its lower-case class name; its columns are its fields' lower-case names, plus the auto "id".
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport implements Serializable {
    private long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /** Inserts the model, or updates its row when it was saved or found before. */
    public synchronized boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(getClass())) {
                Object value = f.get(this);
                String column = f.getName().toLowerCase();
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = table(getClass());
        String[] id = {String.valueOf(baseObjId)};
        if (baseObjId > 0 && db.update(name(getClass()), values, "id = ?", id) > 0) {
            return true;
        }
        baseObjId = db.insert(name(getClass()), null, values);
        return baseObjId > 0;
    }

    public synchronized int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int n = table(getClass()).delete(name(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return n;
    }

    /** conditions: an SQL condition with ? marks, then its arguments, e.g. where("memberid = ?", id). */
    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        Query q = new Query(conditions);
        return table(modelClass).delete(name(modelClass), q.mWhere, q.mArgs);
    }

    public static class Query {
        final String mWhere;
        final String[] mArgs;

        Query(String[] conditions) {
            mWhere = conditions.length > 0 ? conditions[0] : null;
            mArgs = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        }

        public int count(Class<?> modelClass) {
            return (int) DatabaseUtils.queryNumEntries(table(modelClass), name(modelClass), mWhere, mArgs);
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<T> list = new ArrayList<>();
            // Rows come back ordered by id in this stub; LitePal applies an order only when
            // order() is given.
            try (Cursor c = table(modelClass).query(name(modelClass), null, mWhere, mArgs, null, null, "id")) {
                while (c.moveToNext()) {
                    T model = modelClass.newInstance();
                    for (Field f : fields(modelClass)) {
                        int i = c.getColumnIndex(f.getName().toLowerCase());
                        if (i >= 0 && !c.isNull(i)) {
                            f.set(model, read(c, i, f.getType()));
                        }
                    }
                    ((DataSupport) model).baseObjId = c.getLong(c.getColumnIndex("id"));
                    list.add(model);
                }
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return list;
        }
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        if (type == String.class) return c.getString(i);
        if (type == boolean.class || type == Boolean.class) return c.getInt(i) != 0;
        if (type == int.class || type == Integer.class) return c.getInt(i);
        if (type == long.class || type == Long.class) return c.getLong(i);
        if (type == float.class || type == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
        if (type.isPrimitive() || type == Boolean.class || type == Integer.class || type == Long.class) return "INTEGER";
        return null;
    }

    /** The stored fields: the non-static, non-transient fields of String, number or boolean type. */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> k = modelClass; k != DataSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
                        && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static String name(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** The database, with the model's table created if missing. */
    private static SQLiteDatabase table(Class<?> modelClass) {
        // This stub creates each table on first use with CREATE TABLE IF NOT EXISTS and never
        // alters it, so once a field is added to a model its column is missing and saving fails.
        // LitePal instead maps the classes listed in litepal.xml and upgrades their tables when
        // that file's version rises.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name(modelClass)
                + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(modelClass)) {
            sql.append(", \"").append(f.getName().toLowerCase()).append("\" ").append(sqlType(f.getType()));
        }
        SQLiteDatabase db = LitePal.getDatabase();
        db.execSQL(sql.append(")").toString());
        return db;
    }
}
