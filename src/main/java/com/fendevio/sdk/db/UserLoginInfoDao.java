/*
 * Keeps accounts in a SQLite table, one row per save, through a single SQLiteOpenHelper per
 * application context. Reads and writes are synchronized on the instance. Each list or
 * last-account query orders by the autoincrement _id, which follows save order. Names are not
 * unique: saving the same name twice gives two rows, both listed, and deleting by name removes all
 * of them.
 */
package com.fendevio.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendevio.sdk.domain.WancmsUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机登录过的账号，按保存顺序，最新的在最后
 */
public class UserLoginInfoDao {
    private static final String DB_NAME = "wancms_userlogin.db";
    private static final String TABLE = "userlogininfo";
    private static UserLoginInfoDao instance;
    private final Context appContext;
    private final SQLiteOpenHelper helper;

    private UserLoginInfoDao(Context appContext) {
        this.appContext = appContext;
        // Schema version 1 with an empty onUpgrade: onCreate runs only for a new database file, so
        // changing the table needs a new version and an onUpgrade step.
        helper = new SQLiteOpenHelper(appContext, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE
                        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The application context is kept, not the caller's, so the static instance never holds an
     * activity.
     */
    public static synchronized UserLoginInfoDao getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // 同一个应用里只有一个实例；应用换了（测试里每个用例一个新应用）才重新创建
        if (instance == null || instance.appContext != appContext) {
            instance = new UserLoginInfoDao(appContext);
        }
        return instance;
    }

    /**
     * Always inserts a new row, with no check for an existing name.
     */
    public synchronized void saveUserLoginInfo(String username, String password) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * True when at least one row has exactly this name; the ? argument keeps the name out of the
     * SQL text.
     */
    public synchronized boolean findUserLoginInfoByName(String username) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT _id FROM " + TABLE + " WHERE username = ?", new String[]{username});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public synchronized void deleteUserLoginByName(String username) {
        helper.getWritableDatabase().delete(TABLE, "username = ?", new String[]{username});
    }

    /** 全部账号，最新的在最后；返回的列表可修改 */
    public synchronized List<WancmsUserInfo> getUserLoginInfo() {
        List<WancmsUserInfo> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT username, password FROM " + TABLE + " ORDER BY _id", null);
        try {
            while (cursor.moveToNext()) {
                list.add(toUserInfo(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** 最后保存的账号，没有时为 null */
    public synchronized WancmsUserInfo getUserInfoLast() {
        // AUTOINCREMENT never reuses an _id, so the highest one is the newest save even after
        // deletions.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT username, password FROM " + TABLE + " ORDER BY _id DESC LIMIT 1", null);
        try {
            return cursor.moveToFirst() ? toUserInfo(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Columns 0 and 1 must match the username, password order that both queries select.
     */
    private static WancmsUserInfo toUserInfo(Cursor cursor) {
        WancmsUserInfo info = new WancmsUserInfo();
        info.username = cursor.getString(0);
        info.password = cursor.getString(1);
        return info;
    }
}
