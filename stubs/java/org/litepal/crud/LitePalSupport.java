/*
 * Stand-in for LitePal's model base class (see org/litepal/LitePal.java): save, saveOrUpdate and
 * delete of one row, by the model's "id" field.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.util.Arrays;

public class LitePalSupport {

    /** Inserts the row, or updates it when it was saved before. */
    public boolean save() {
        long id = LitePal.getId(this);
        if (id > 0 && update("id = ?", String.valueOf(id))) {
            return true;
        }
        long newId = db().insert(LitePal.table(getClass()), null, LitePal.values(this));
        if (newId == -1) {
            return false;
        }
        LitePal.setId(this, newId);
        return true;
    }

    /** Updates the rows the condition matches with this model's values; with none, inserts it. */
    public boolean saveOrUpdate(String... conditions) {
        String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
        try (Cursor cursor = db().query(LitePal.table(getClass()), new String[]{"id"}, conditions[0], args, null, null, "id")) {
            if (!cursor.moveToFirst()) {
                LitePal.setId(this, 0);
                return save();
            }
            LitePal.setId(this, cursor.getLong(0));
        }
        return update(conditions[0], args);
    }

    public int delete() {
        long id = LitePal.getId(this);
        if (id <= 0) {
            return 0;
        }
        LitePal.setId(this, 0);
        return db().delete(LitePal.table(getClass()), "id = ?", new String[]{String.valueOf(id)});
    }

    private boolean update(String where, String... args) {
        ContentValues values = LitePal.values(this);
        return db().update(LitePal.table(getClass()), values, where, args) > 0;
    }

    private SQLiteDatabase db() {
        return LitePal.db(getClass());
    }
}
