/*
 * Holds the IM data that RongCloudEvent serves: an in-memory map of groups by id, and a SQLite
 * table of user name, portrait and status keyed by user id. init must run before getInstance;
 * TeacherApplication calls it at start, and each call to init replaces the instance. It also
 * exposes the default shared preferences.
 */
package io.rong.app;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.preference.PreferenceManager;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * IM 界面用到的数据：群组（班级）和保存在 SQLite 中的用户信息
 */
public class DemoContext {

    private static DemoContext self;
    private final SharedPreferences sharedPreferences;
    private final SQLiteOpenHelper dbHelper;
    /**
     * Replaced as a whole by setGroupMap. It starts empty, so getGroupById returns null until a
     * map is set.
     */
    private HashMap<String, Group> groupMap = new HashMap<String, Group>();

    public static void init(Context context) {
        self = new DemoContext(context);
    }

    public static DemoContext getInstance() {
        return self;
    }

    private DemoContext(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The database file is created on first use, when onCreate adds the userinfo table with id
        // as primary key.
        dbHelper = new SQLiteOpenHelper(context, "userinfo.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE userinfo (id TEXT PRIMARY KEY, name TEXT, portrait TEXT, status TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public void setGroupMap(HashMap<String, Group> groupMap) {
        this.groupMap = groupMap;
    }

    public Group getGroupById(String groupId) {
        return groupMap.get(groupId);
    }

    /**
     * 保存用户信息，id 相同的行被替换
     */
    public void insertOrReplaceUserInfoList(ArrayList<UserInfo> userInfos, String status) {
        // A row whose id already exists is replaced, so writing the same user twice keeps the
        // latest name, portrait and status; every row in the call gets the same status.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (UserInfo userInfo : userInfos) {
            ContentValues values = new ContentValues();
            values.put("id", userInfo.getUserId());
            values.put("name", userInfo.getName());
            // A null portrait is stored as SQL NULL and comes back as null from getUserInfoById.
            values.put("portrait", userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
            values.put("status", status);
            db.insertWithOnConflict("userinfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public UserInfo getUserInfoById(String userId) {
        Cursor cursor = dbHelper.getReadableDatabase().query("userinfo", new String[]{"name", "portrait"},
                "id = ?", new String[]{userId}, null, null, null);
        try {
            // An unknown id returns null. The cursor is closed in finally on both paths.
            if (!cursor.moveToFirst()) {
                return null;
            }
            String portrait = cursor.getString(1);
            return new UserInfo(userId, cursor.getString(0), portrait == null ? null : Uri.parse(portrait));
        } finally {
            cursor.close();
        }
    }
}
