/*
 * Gives offline access to the Temporary_CHAT table of a SQLite database that is reopened for the
 * current account on each call. getDbInstance hands out one shared instance. Each public method
 * first calls getConnection, which closes any handle left from the previous call and opens a new
 * one through DBHelper, using the account read from preferences. Write methods close the handle
 * when they finish. The query methods read cursors into lists of ChatEy and close only their
 * cursors, leaving the handle for the next getConnection to close. Exceptions are caught inside
 * each method, so callers get an empty or partial list, or no effect, instead of an error.
 */
package com.example.tongxinyuan.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.tongxinyuan.util.PrefsUtils;
import com.minovan.txy.bean.ChatEy;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 类名 DBOfflineManager
 *       	DBManager的离线状态更新数据库的管理类
 *
 */
public class DBOfflineManager {

    /**
     * Single shared instance. The first getDbInstance call creates it, and nothing here ever
     * resets it.
     */
    private static DBOfflineManager dbManager;
    /**
     * Handle from the most recent getConnection. It is replaced on each call and closed either by
     * the method that used it or by the next getConnection.
     */
    SQLiteDatabase sqliteDatabase = null;
    /**
     * Static, and overwritten by every getDbInstance call, whichever instance that call returns.
     */
    private static String mTableName;
    /**
     * Context from the call that built this instance. It is used to read preferences and to build
     * DBHelper.
     */
    private Context context;

    /**
     * Public, so callers can also build instances outside the singleton; each such instance keeps
     * its own connection field.
     */
    public DBOfflineManager(Context context, String tableName) {
        this.context = context;
    }

    /*
     * 每次都关闭旧连接，按当前账号重新打开数据库
     */
    private synchronized SQLiteDatabase getConnection() {
        // Read on every call, so once the stored account changes, the next operation builds
        // DBHelper with the new value instead of reusing a handle opened for the old one.
        String mAccounts = PrefsUtils.readPrefs(context, "mAccounts");
        try {
            // An open handle is closed before a new one is built unconditionally. Any handle a
            // caller got from an earlier call is therefore unusable after this point.
            if ((sqliteDatabase == null) || (!sqliteDatabase.isOpen())) {
            } else {
                sqliteDatabase.close();
            }
            DBHelper dbHelper = new DBHelper(context, mAccounts);
            sqliteDatabase = dbHelper.getReadableDatabase();
        } catch (Exception e) {

        }
        // If building or opening throws, the exception is dropped and the field keeps its old
        // value: null on first use, or the handle just closed above.
        return sqliteDatabase;
    }

    /*
     * 单例模式获取dbmanager 离线状态 连接 需要读当前的账号
     */
    public static synchronized DBOfflineManager getDbInstance(Context context, String tableName) {

        // Assigned before the null check, so the latest tableName always wins, but only the first
        // context is kept. Example: getDbInstance(a, "X") then getDbInstance(b, "Y") returns the
        // same instance, still using context a, with mTableName now "Y".
        mTableName = tableName;
        if (dbManager == null) {
            dbManager = new DBOfflineManager(context, tableName);
        }
        return dbManager;
    }

    /**
     * Delete 状态值
     */
    public void updateDeleteStaus(String IDS) {
        SQLiteDatabase db = getConnection();
        try {
            // Sets ISDELETE to '1' on every row whose ID equals IDS, not on a single message.
            // OfflineQueryRoom lists only IDs that have a TYPE '-1' row with ISDELETE '1', so this
            // call is what makes such an ID appear there.
            String sql = "UPDATE " + "Temporary_CHAT" + " SET " + "ISDELETE" + "='1' " + "where " + "ID"
                    + "=?";

            db.execSQL(sql, new Object[] { IDS });

        } catch (Exception e) {

        } finally {
            // Leaves the shared field pointing at a closed handle until the next getConnection
            // replaces it.
            db.close();
        }
    }

    /**
     * 插入数据
     *
     * @param contentValues
     */
    public synchronized void insert(ContentValues contentValues, String mtabName) {
        SQLiteDatabase db = getConnection();
        try {
            // SQLiteDatabase.insert returns the new row ID or -1, and that value is not passed on.
            // Callers therefore cannot tell whether the row was written.
            db.insert(mtabName, null, contentValues);

        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 修改数据
     *
     * @param contentValues
     * @param whereClause
     * @param whereArgs
     */
    public synchronized void update(ContentValues contentValues, String whereClause,
                                    String[] whereArgs, String mtabName) {
        SQLiteDatabase db = getConnection();
        try {
            // A null whereClause updates every row of mtabName, and whereArgs fill the ?
            // placeholders in order. The number of changed rows is not returned.
            db.update(mtabName, contentValues, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 删除数据
     *
     * @param sql
     */
    public synchronized void delete(String sql) {
        // delete, insert(String) and execSQL all run their text the same way. The method name only
        // signals intent, so any single non-query statement works through any of them.
        SQLiteDatabase db = getConnection();
        try {
            // The text runs as given with no bound arguments, so any values must already be quoted
            // inside sql.
            db.execSQL(sql);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 插入数据
     *
     * @param sql
     */
    public synchronized void insert(String sql) {
        SQLiteDatabase db = getConnection();
        try {
            db.execSQL(sql);

        } catch (Exception e) {
            // The failure is printed and dropped, so nothing tells the caller whether the
            // statement took effect.
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 执行sql脚本
     *
     * @param sql
     */
    public synchronized void execSQL(String sql) {
        SQLiteDatabase db = getConnection();
        try {
            // Pass one statement per call, because SQLiteDatabase.execSQL does not support several
            // statements separated by semicolons.
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


    /**
     * 系统通知离线数据查询
     *
     * @param params
     * @return
     */
    public synchronized List<ChatEy> queryoffSystemInfo(String params) {
        List<ChatEy> ChatEyList = new ArrayList<ChatEy>();
        SQLiteDatabase db = getConnection();
        Cursor c = null;
        try {
            // All matching rows share the single ID bound here, so GROUP BY collapses them into
            // one group and the result has at most one row. ORDER BY runs after grouping, so
            // SQLite, not the _id ordering, decides which stored row fills that group's columns.
            c = db.rawQuery("SELECT * FROM Temporary_CHAT where "
                            + " ID=? group by " + "ID"
                            + "  order By _id desc"
                    , new String[] { params });
            while (c.moveToNext()) {
                ChatEy chatEy = new ChatEy();
                // getColumnIndex returns -1 for a missing column and getString(-1) then throws.
                // The catch below ends the loop, keeping only the entries added so far. desc6,
                // desc8 and desc9 are not read here.
                chatEy.setUser(c.getString(c.getColumnIndex("USER")));
                chatEy.setName(c.getString(c.getColumnIndex("NAME")));
                chatEy.setInfo(c.getString(c.getColumnIndex("INFO")));
                chatEy.setTime(c.getString(c.getColumnIndex("TIME")));
                chatEy.setId(c.getString(c.getColumnIndex("ID")));
                chatEy.setType(c.getString(c.getColumnIndex("TYPE")));
                chatEy.setUserId(c.getString(c.getColumnIndex("USERID")));
                chatEy.setMessageId(c.getString(c.getColumnIndex("MESSAGEID")));
                chatEy.setMicTime(c.getString(c.getColumnIndex("MICTIME")));
                chatEy.setNikeName(c.getString(c.getColumnIndex("NIKENAME")));
                chatEy.setDelete(c.getString(c.getColumnIndex("ISDELETE")));
                chatEy.setDesc1(c.getString(c.getColumnIndex("desc1")));
                chatEy.set_id(c.getString(c.getColumnIndex("_id")));
                chatEy.setDesc10(c.getString(c.getColumnIndex("desc10")));
                chatEy.setDesc2(c.getString(c.getColumnIndex("desc2")));
                chatEy.setDesc3(c.getString(c.getColumnIndex("desc3")));
                chatEy.setDesc4(c.getString(c.getColumnIndex("desc4")));
                chatEy.setDesc5(c.getString(c.getColumnIndex("desc5")));
                chatEy.setDesc7(c.getString(c.getColumnIndex("desc7")));

                ChatEyList.add(chatEy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

        }

        // Empty when no row has that ID or when the query fails before the first row.
        return ChatEyList;
    }


    /**
     * 离线人个列表人个个人聊天查询
     *
     * @param params
     * @return
     */
    public synchronized List<ChatEy> offlineQueryPerson(String params) {

        List<ChatEy> chatEys = new ArrayList<ChatEy>();
        SQLiteDatabase db = getConnection();
        Cursor c = null;
        try {
            // The argument is wrapped as %params%, so it matches any ID containing it. Example:
            // "li" matches "lily" and "ali". An empty string gives "%%", which matches every
            // non-null ID, and null becomes "%null%" through string concatenation. A % or _ inside
            // params also acts as a wildcard.
            c = db.rawQuery("select DISTINCT  * from " + "Temporary_CHAT"
                            + " where  ID not like  '%@zkGroupChat%' " + " and " + "ID"
                            + " <> " + "'智慧接送'" + " and " + "ID" + " like ? "
                            + " and " + "ID" + " <> " + "'系统通知'"
                            + " group by " + "ID" + "  order By " + "TIME"
                            + " desc", new String[] { "%" + params + "%" });
            while (c.moveToNext()) {

                ChatEy chatEy = new ChatEy();
                chatEy.setUser(c.getString(c.getColumnIndex("USER")));
                chatEy.setName(c.getString(c.getColumnIndex("NAME")));
                chatEy.setInfo(c.getString(c.getColumnIndex("INFO")));
                chatEy.setTime(c.getString(c.getColumnIndex("TIME")));
                chatEy.setId(c.getString(c.getColumnIndex("ID")));
                chatEy.setType(c.getString(c.getColumnIndex("TYPE")));
                chatEy.setUserId(c.getString(c.getColumnIndex("USERID")));
                chatEy.setMessageId(c.getString(c.getColumnIndex("MESSAGEID")));
                chatEy.setMicTime(c.getString(c.getColumnIndex("MICTIME")));
                chatEy.setNikeName(c.getString(c.getColumnIndex("NIKENAME")));
                chatEy.setDelete(c.getString(c.getColumnIndex("ISDELETE")));
                chatEy.setDesc1(c.getString(c.getColumnIndex("desc1")));
                chatEy.set_id(c.getString(c.getColumnIndex("_id")));
                chatEy.setDesc10(c.getString(c.getColumnIndex("desc10")));
                chatEy.setDesc2(c.getString(c.getColumnIndex("desc2")));
                chatEy.setDesc3(c.getString(c.getColumnIndex("desc3")));
                chatEy.setDesc4(c.getString(c.getColumnIndex("desc4")));
                chatEy.setDesc5(c.getString(c.getColumnIndex("desc5")));
                chatEy.setDesc7(c.getString(c.getColumnIndex("desc7")));

                chatEys.add(chatEy);
            }
        } catch (Exception e) {

        } finally {

            if (c != null) {
                c.close();
            }
        }

        return chatEys;
    }



    /**
     * 离线群聊列表查询
     *
     * @return
     */
    public synchronized List<ChatEy> OfflineQueryRoom() {
        SQLiteDatabase db = getConnection();
        List<ChatEy> groupList = new ArrayList<ChatEy>();
        Cursor c = null;
        Cursor cursor = null;
        Cursor curorGroup = null;
        try {
            // The outer query selects distinct (ISDELETE, ID, NAME, TYPE, desc4, desc5) tuples
            // from TYPE '-1' rows that have ISDELETE '1'. Each tuple yields at most one entry
            // below. If one ID has two such rows that differ in NAME, the group appears twice with
            // different names.
            cursor = db.rawQuery("select DISTINCT  " + "ISDELETE" + " , "
                    + "ID" + "," + "NAME" + "," + "TYPE" + "," + "desc4" + "," + "desc5" + " from "
                    + "Temporary_CHAT" + " where  " + "TYPE" + " = " + "'-1'" + " and "
                    + "ISDELETE" + "= '1' " + " and " + "ID" + " <> "
                    + "'智慧接送'" + " and " + "ID" + " <> " + "'系统通知'", null);

            while (cursor.moveToNext()) {
                // Taken from the outer row, because the message row read next supplies the other
                // fields but not these.
                String ID = cursor.getString(cursor.getColumnIndex("ID"));
                String NAME = cursor.getString(cursor.getColumnIndex("NAME"));
                String TYPE = cursor.getString(cursor.getColumnIndex("TYPE"));
                String desc4 = cursor.getString(cursor.getColumnIndex("desc4"));
                String desc5 = cursor.getString(cursor.getColumnIndex("desc5"));

                // Finds the same ID's rows whose TYPE is not -1. GROUP BY ID leaves at most one of
                // them, so an ID with only TYPE -1 rows produces no entry at all.
                curorGroup = db.rawQuery("select * from " + "Temporary_CHAT" + " where   "
                        + "ID" + " = ? and TYPE <>-1 and " + "ID" + " <> " + "'智慧接送'"
                        + " and " + "ID" + " <> " + "'系统通知'"
                        + " group by " + "ID" + "  order By " + "_id" + " desc ", new String[] { ID });

                while (curorGroup.moveToNext()) {
                    ChatEy chatEyGroup = new ChatEy();
                    chatEyGroup.setId(curorGroup.getString(curorGroup.getColumnIndex("ID")));
                    chatEyGroup.setInfo(curorGroup.getString(curorGroup.getColumnIndex("INFO")));

                    // The message row's own TYPE goes to fileType, while setType below receives
                    // the outer row's TYPE ('-1').
                    chatEyGroup.setFileType(curorGroup.getString(curorGroup.getColumnIndex("TYPE")));

                    chatEyGroup.setName(NAME);
                    chatEyGroup.setUser(curorGroup.getString(curorGroup.getColumnIndex("USER")));
                    chatEyGroup.setTime(curorGroup.getString(curorGroup.getColumnIndex("TIME")));
                    chatEyGroup.setType(TYPE);
                    chatEyGroup.setUserId(curorGroup.getString(curorGroup.getColumnIndex("USERID")));
                    chatEyGroup.setMessageId(curorGroup.getString(curorGroup.getColumnIndex("MESSAGEID")));
                    chatEyGroup.setMicTime(curorGroup.getString(curorGroup.getColumnIndex("MICTIME")));
                    chatEyGroup.setNikeName(curorGroup.getString(curorGroup.getColumnIndex("NIKENAME")));
                    chatEyGroup.setDelete(curorGroup.getString(curorGroup.getColumnIndex("ISDELETE")));
                    chatEyGroup.setDesc1(curorGroup.getString(curorGroup.getColumnIndex("desc1")));
                    chatEyGroup.set_id(curorGroup.getString(curorGroup.getColumnIndex("_id")));
                    chatEyGroup.setDesc10(curorGroup.getString(curorGroup.getColumnIndex("desc10")));
                    chatEyGroup.setDesc2(curorGroup.getString(curorGroup.getColumnIndex("desc2")));
                    chatEyGroup.setDesc3(curorGroup.getString(curorGroup.getColumnIndex("desc3")));
                    // desc4 and desc5 come from the outer row, while desc1 to desc3 and desc10
                    // come from the message row. desc7 is not set here, unlike in the other
                    // queries.
                    chatEyGroup.setDesc4(desc4);
                    chatEyGroup.setDesc5(desc5);
                    groupList.add(chatEyGroup);
                }
                // Closed on each pass, before the next rawQuery reassigns curorGroup, so at most
                // one inner cursor is open at a time.
                curorGroup.close();
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
            if (curorGroup != null) {
                curorGroup.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupList;
    }


    /**
     * 离线聊天查询标记
     *
     * @return
     */

    public synchronized List<ChatEy> queryChatCount(String params){
        List<ChatEy> ChatEyList = new ArrayList<ChatEy>();
        SQLiteDatabase sqLiteDatabase = getConnection();
        Cursor cursor = null;
        try{
            // Returns every row with this USERID, without grouping or ordering. A caller counting
            // messages uses the list size, and row order is whatever SQLite returns.
            cursor =  sqLiteDatabase.rawQuery("select * from Temporary_CHAT where USERID = ? " +" ",new String[]{params});
            while (cursor.moveToNext()){
                ChatEy chatEy = new ChatEy();
                chatEy.setUser(cursor.getString(cursor.getColumnIndex("USER")));
                chatEy.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                chatEy.setInfo(cursor.getString(cursor.getColumnIndex("INFO")));
                chatEy.setTime(cursor.getString(cursor.getColumnIndex("TIME")));
                chatEy.setId(cursor.getString(cursor.getColumnIndex("ID")));
                chatEy.setType(cursor.getString(cursor.getColumnIndex("TYPE")));
                chatEy.setUserId(cursor.getString(cursor.getColumnIndex("USERID")));
                chatEy.setMessageId(cursor.getString(cursor.getColumnIndex("MESSAGEID")));
                chatEy.setMicTime(cursor.getString(cursor.getColumnIndex("MICTIME")));
                chatEy.setNikeName(cursor.getString(cursor.getColumnIndex("NIKENAME")));
                chatEy.setDelete(cursor.getString(cursor.getColumnIndex("ISDELETE")));
                chatEy.setDesc1(cursor.getString(cursor.getColumnIndex("desc1")));
                chatEy.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                chatEy.setDesc10(cursor.getString(cursor.getColumnIndex("desc10")));
                chatEy.setDesc2(cursor.getString(cursor.getColumnIndex("desc2")));
                chatEy.setDesc3(cursor.getString(cursor.getColumnIndex("desc3")));
                chatEy.setDesc4(cursor.getString(cursor.getColumnIndex("desc4")));
                chatEy.setDesc5(cursor.getString(cursor.getColumnIndex("desc5")));
                chatEy.setDesc7(cursor.getString(cursor.getColumnIndex("desc7")));
                // desc6, desc8 and desc9 are read only by this query. A table lacking any of them
                // makes getString(-1) throw, which leaves the list empty.
                chatEy.setDesc6(cursor.getString(cursor.getColumnIndex("desc6")));
                chatEy.setDesc8(cursor.getString(cursor.getColumnIndex("desc8")));
                chatEy.setDesc9(cursor.getString(cursor.getColumnIndex("desc9")));
                ChatEyList.add(chatEy);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return  ChatEyList;


    }


}
