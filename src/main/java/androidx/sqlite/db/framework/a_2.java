/*
 * CursorFactory that stores a selector and one argument. newCursor hands that argument and all
 * four framework arguments to FrameworkSQLiteDatabase.a when the selector is 0. Any other selector
 * sends them to FrameworkSQLiteDatabase.b.
 */
package androidx.sqlite.db.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;

import app.query.QueryArgs;

public final class a_2 implements SQLiteDatabase.CursorFactory {
    public final int a;
    public final Object b;

    public a_2(int kind, Object arg) {
        a = kind;
        b = arg;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase sqlitedatabase, SQLiteCursorDriver sqlitecursordriver, String s, SQLiteQuery sqlitequery)
    {
        int kind = a;
        Object arg = b;
        switch (kind) {
            case 0:
                return FrameworkSQLiteDatabase.a((SupportSQLiteQuery)arg, sqlitedatabase, sqlitecursordriver, s, sqlitequery);
            default:
                // The argument is cast only here, so an argument of the wrong type fails with
                // ClassCastException when a cursor is created, not at construction.
                return FrameworkSQLiteDatabase.b((QueryArgs)arg, sqlitedatabase, sqlitecursordriver, s, sqlitequery);
        }
    }
}
