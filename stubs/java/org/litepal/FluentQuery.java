/*
 * Stand-in for LitePal's query builder (see LitePal.java): the conditions and their arguments go
 * to SQLite as given.
 */
package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String selection;
    private final String[] args;

    FluentQuery(String[] conditions) {
        selection = conditions.length > 0 ? conditions[0] : null;
        args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    public <T> List<T> find(Class<T> modelClass) {
        ArrayList<T> list = new ArrayList<>();
        try (Cursor cursor = LitePal.db(modelClass).query(LitePal.table(modelClass), null, selection, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                list.add(LitePal.read(modelClass, cursor));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public int count(Class<?> modelClass) {
        try (Cursor cursor = LitePal.db(modelClass).query(LitePal.table(modelClass), new String[]{"count(*)"}, selection, args, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
