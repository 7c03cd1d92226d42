/*
 * Stores and lists successful logins in a SQLite table through a private open helper; each call
 * opens the database, does its work and closes it. save deletes before it inserts within one
 * transaction, so each account and game pair keeps one row. findbyGameNameAll reads the newest
 * first by the autoincrement id.
 */
package com.quamenix.game.sdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quamenix.game.sdk.data.bean.LoginHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录历史（SQLite，只用参数化 SQL）
 */
public class LoginHistoryService {

    private static final String TABLE = "login_history";

    private final DbHelper mHelper;

    public LoginHistoryService(Context context) {
        // The application context keeps the helper from holding on to an activity.
        mHelper = new DbHelper(context.getApplicationContext());
    }

    /**
     * 保存一次成功登录；同一游戏同一账号的旧记录被替换
     */
    public void save(String account, String encodedPassword, String gameName) {
        // A null game name is stored as an empty string because game_name is NOT NULL; the delete
        // uses the same value, so it matches those rows.
        String game = gameName == null ? "" : gameName;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // The delete and the insert commit together; if anything throws, endTransaction without
        // setTransactionSuccessful rolls both back.
        db.beginTransaction();
        try {
            db.delete(TABLE, "account = ? AND game_name = ?", new String[]{account, game});
            ContentValues values = new ContentValues();
            values.put("account", account);
            values.put("password", encodedPassword);
            values.put("game_name", game);
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 该游戏的登录历史，最新的在前；游戏名来自登录应答，启动后尚未登录时为空，此时列出全部历史
     */
    public List<LoginHistory> findbyGameNameAll(String gameName) {
        // A null or empty name lists every row, so rows that save stored with an empty name show
        // up only in this all-rows mode.
        boolean all = gameName == null || gameName.isEmpty();
        List<LoginHistory> histories = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        try (Cursor cursor = db.query(TABLE, new String[]{"account", "password", "game_name"},
                all ? null : "game_name = ?", all ? null : new String[]{gameName}, null, null, "_id DESC")) {
            while (cursor.moveToNext()) {
                histories.add(new LoginHistory(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            db.close();
        }
        return histories;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // Schema version 1; onUpgrade does nothing, so raising the version leaves the existing
            // table unchanged.
            super(context, "quamenix_login_history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT NOT NULL,"
                    + " password TEXT, game_name TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
