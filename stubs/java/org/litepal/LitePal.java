/*
 * Stand-in for LitePal (org.litepal), an ORM that no registry serves: the calls this app makes,
 * done on Android's SQLiteDatabase. One table per model class, named after the class, with a
 * column for each non-static field (text for a String, else integer: the beans hold strings, ints,
 * longs and booleans); the "id" field is the row id.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> created = new HashSet<>();

    public static synchronized void initialize(Context c) {
        context = c.getApplicationContext();
        if (database != null) {
            database.close();
        }
        database = null;
        created.clear();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return where().find(modelClass);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = where("id = ?", String.valueOf(id)).find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }

    public static int count(Class<?> modelClass) {
        return where().count(modelClass);
    }

    public static int deleteAll(Class<?> modelClass) {
        return db(modelClass).delete(table(modelClass), null, null);
    }

    /** The database the models are kept in, opened on first use. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        return database;
    }

    /** The database, with the model's table created on first use. */
    public static synchronized SQLiteDatabase db(Class<?> modelClass) {
        getDatabase();
        if (created.add(modelClass)) {
            StringBuilder sql = new StringBuilder("create table if not exists ").append(table(modelClass))
                    .append(" (id integer primary key autoincrement");
            for (Field f : columns(modelClass)) {
                sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " text" : " integer");
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    public static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** Every non-static field of the model, but the id. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field f : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && !f.getName().equals("id")) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    public static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                Object v = f.get(model);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else {
                    values.put(f.getName(), v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    static <T> T read(Class<T> modelClass, Cursor cursor) throws ReflectiveOperationException {
        T model = modelClass.getDeclaredConstructor().newInstance();
        setId(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        for (Field f : columns(modelClass)) {
            int i = cursor.getColumnIndexOrThrow(f.getName());
            Class<?> t = f.getType();
            if (t == String.class) {
                f.set(model, cursor.isNull(i) ? null : cursor.getString(i));
            } else if (t == boolean.class) {
                f.setBoolean(model, cursor.getInt(i) != 0);
            } else if (t == int.class) {
                f.setInt(model, cursor.getInt(i));
            } else if (t == long.class) {
                f.setLong(model, cursor.getLong(i));
            }
        }
        return model;
    }

    public static long getId(Object model) {
        try {
            return idField(model.getClass()).getLong(model);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setId(Object model, long id) {
        try {
            idField(model.getClass()).setLong(model, id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field idField(Class<?> modelClass) throws NoSuchFieldException {
        Field f = modelClass.getDeclaredField("id");
        f.setAccessible(true);
        return f;
    }
}
