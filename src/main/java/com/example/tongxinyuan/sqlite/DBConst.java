/*
 * Holds the SQL that creates the app's SQLite tables, plus static helpers that write chat messages
 * and notices into those tables and change message status flags. The chat inserts build INSERT
 * text by quoting each value through escapeSql and pass it to a DBManager or DBOfflineManager
 * instance looked up by table name. The notice insert and the status updates pass ContentValues
 * and bound selection arguments instead. Status changes find a chat row by its USERID and
 * MESSAGEID pair, so they only reach rows stored with the same USERID the caller passes. T_CHAT
 * and Temporary_CHAT share one column layout, which lets the two desc-driven inserts write
 * identical column lists.
 */
package com.example.tongxinyuan.sqlite;

import android.content.ContentValues;
import android.content.Context;

import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.PrefsUtils;
import com.minovan.txy.bean.ChatEy;

/**
 * Every member is static, and the synchronized methods all lock on the DBConst class, so they run
 * one at a time against each other.
 */
public class DBConst {
    /**
     * Name of the chat table; the methods below spell T_CHAT out literally, so changing this field
     * alone does not change where they write.
     */
    public static String CHAT = "T_CHAT";
    /**
     * Contact table with ten generic desc columns and the contact fields, all typed as text; "if
     * not exists" makes running it again harmless.
     */
    public static String create_contact = "create table if not exists "
            + "T_ROSTER" // 联系人数据库表
            + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "desc1 NVARCHAR,"
            + "desc2 NVARCHAR," + "desc3 NVARCHAR," + "desc4 NVARCHAR,"
            + "desc5 NVARCHAR," + "desc6 NVARCHAR," + "desc7 NVARCHAR,"
            + "desc8 NVARCHAR," + "desc9 NVARCHAR," + "desc10 NVARCHAR,"
            + "USER NVARCHAR," + "NAME NVARCHAR," + "GROUPS NVARCHAR,"
            + "STATUS NVARCHAR," + "TYPE NVARCHAR," + "PHONE NVARCHAR,"
            + "USERID NVARCHAR" + ")";

    /**
     * Chat table whose columns must stay identical to create_temporaryChat, because setListChat17
     * and setListChat18 insert the same column list into either table.
     */
    public static String create_chat = "create table if not exists "
            + "T_CHAT" // 消息数据库表
            + "("
            + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "desc1 NVARCHAR,"
            + "desc2 NVARCHAR,"
            + "desc3 NVARCHAR,"
            + "desc4 NVARCHAR,"
            + "desc5 NVARCHAR,"
            + "desc6 NVARCHAR,"
            + "desc7 NVARCHAR,"
            + "desc8 NVARCHAR,"
            + "desc9 NVARCHAR,"
            + "desc10 NVARCHAR,"
            + "NIKENAME NVARCHAR,"
            + "ISDELETE varchar(10),"
            + "USER NVARCHAR,"
            + "NAME NVARCHAR,"
            + "INFO NVARCHAR,"
            + "TIME NVARCHAR,"
            + " ID NVARCHAR,"
            + " TYPE NVARCHAR,"
            + "USERID NVARCHAR,"
            + "MESSAGEID NVARCHAR," + "MICTIME NVARCHAR" + ")";

    /**
     * Cache table for messages, written by setListChat18 through DBOfflineManager rather than
     * DBManager.
     */
    public static String create_temporaryChat = "create table if not exists "
            + "Temporary_CHAT" // 缓存消息数据库表
            + "("
            + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "desc1 NVARCHAR,"
            + "desc2 NVARCHAR,"
            + "desc3 NVARCHAR,"
            + "desc4 NVARCHAR,"
            + "desc5 NVARCHAR,"
            + "desc6 NVARCHAR,"
            + "desc7 NVARCHAR,"
            + "desc8 NVARCHAR,"
            + "desc9 NVARCHAR,"
            + "desc10 NVARCHAR,"
            + "NIKENAME NVARCHAR,"
            + "ISDELETE varchar(10),"
            + "USER NVARCHAR,"
            + "NAME NVARCHAR,"
            + "INFO NVARCHAR,"
            + "TIME NVARCHAR,"
            + " ID NVARCHAR,"
            + " TYPE NVARCHAR,"
            + "USERID NVARCHAR,"
            + "MESSAGEID NVARCHAR ," + "MICTIME NVARCHAR" + ")";

    /**
     * Child table; CUID is already part of this definition, and DBHelper.onUpgrade also tries to
     * add it to existing databases.
     */
    public static String create_child = "create table if not exists " + "CHILD" // 学生表
            + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "desc1 NVARCHAR,"
            + "desc2 NVARCHAR," + "desc3 NVARCHAR," + "desc4 NVARCHAR,"
            + "desc5 NVARCHAR," + "desc6 NVARCHAR," + "desc7 NVARCHAR,"
            + "desc8 NVARCHAR," + "desc9 NVARCHAR," + "desc10 NVARCHAR,"
            + "CUID NVARCHAR," + "SNAME NVARCHAR," + "SNUMBER NVARCHAR,"
            + "CHILDORGNAME NVARCHAR," + "CHILDORG NVARCHAR" + ")";

    public static String create_grade = "create table if not exists " + "GRADE" // 班级表
            + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "desc1 NVARCHAR,"
            + "desc2 NVARCHAR," + "desc3 NVARCHAR," + "desc4 NVARCHAR,"
            + "desc5 NVARCHAR," + "desc6 NVARCHAR," + "desc7 NVARCHAR,"
            + "desc8 NVARCHAR," + "desc9 NVARCHAR," + "desc10 NVARCHAR,"
            + "TYPE NVARCHAR," + "ORG_ID NVARCHAR," + "ORG_NAME NVARCHAR" + ")";

    /**
     * Notice table; its extra columns are named des1 to des15 rather than desc, and
     * insertInformation's ContentValues keys must match these names exactly.
     */
    public static String create_infomation = "create table if not exists "
            + "INFOMATION" // 通知表
            + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "userId NVARCHAR," // 用户id
            + "isdelete NVARCHAR," + "des1 NVARCHAR," + "des2 NVARCHAR,"
            + "des3 NVARCHAR," + "des4 NVARCHAR," + "des5 NVARCHAR,"
            + "des6 NVARCHAR," + "des7 NVARCHAR," + "des8 NVARCHAR,"
            + "des9 NVARCHAR," + "des10 NVARCHAR,"
            + "des11 NVARCHAR,"
            + "des12 NVARCHAR," + "des13 NVARCHAR," + "des14 NVARCHAR,"
            + "des15 NVARCHAR," + "createTime NVARCHAR," + "createUser NVARCHAR,"
            + "createUserName NVARCHAR," + "cuid NVARCHAR," + "indes NVARCHAR,"
            + "indesId NVARCHAR," + "indexId NVARCHAR,"
            + "indexNumber NVARCHAR," + "indicator NVARCHAR,"
            + "infoContent NVARCHAR," + "infoTitle NVARCHAR,"
            + "infoType NVARCHAR," + "pageNumber NVARCHAR,"
            + "pageSize NVARCHAR," + "recdId NVARCHAR,"
            + "releaseTime NVARCHAR," + "tenantId NVARCHAR,"
            + "checkid NVARCHAR" +
            ")";

    public static String create_information_click = "create table if not exists "
            + "INFOMATIONCLICK" + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "informationcuid NVARCHAR," + "isclick NVARCHAR" + ")";
    /**
     * Unlike the other strings this has no "if not exists", so executing it where download_info
     * already exists throws; DBHelper runs it only from onCreate.
     */
    public static String create_download = "create table download_info"
            + "(_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer," +
            " start_pos integer, end_pos integer, compelete_size integer," +
            "url char,staus char)";

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        // For example, it's becomes it''s, which the callers wrap as 'it''s'. A null returns the
        // text null, which the callers also wrap in quotes, so the column receives the four-letter
        // string rather than SQL NULL.
        return value == null ? "null" : value.replace("'", "''");
    }

    //收信箱
    public static synchronized void setListChat14(Context context, String USER,
                                                  String NAME, String INFO, String ID, String TYPE, String MESSAGEID, String mIkeName, String desc4, String desc6) {
        // Left empty and appended without escapeSql, since an empty string has no quotes to
        // double.
        String MICTIME = "";
        // The row is filed under the account stored in the "mAccounts" preference, and
        // chageReciveStatus later matches on this USERID, so its caller must pass the same
        // account.
        String USERID = PrefsUtils.readPrefs(context, "mAccounts");
        String TIME = DateUtil.getCurrentTime();
        // Each row this method writes starts with ISDELETE set to "1".
        String ISDELETE = "1";
        DBManager dbInstance = DBManager.getDbInstance(context, "T_CHAT");
        // DESC4 and DESC6 match the desc4 and desc6 columns because SQLite identifiers are
        // case-insensitive. The values must follow the column list order exactly, since they are
        // matched by position.
        String sql = "INSERT INTO T_CHAT (USER,NAME,INFO,TIME,ID,TYPE,USERID,MESSAGEID,MICTIME,NIKENAME,DESC4,DESC6,ISDELETE) VALUES ('" + escapeSql(USER)
                + "','"
                + escapeSql(NAME)
                + "','"
                + escapeSql(INFO)
                + "','"
                + escapeSql(TIME)
                + "','"
                + escapeSql(ID)
                + "','"
                + escapeSql(TYPE)
                + "','"
                + escapeSql(USERID)
                + "','"
                + escapeSql(MESSAGEID)
                + "','"
                + MICTIME
                + "','"
                + escapeSql(mIkeName)
                + "','"
                + escapeSql(desc4)
                + "','"
                + escapeSql(desc6)
                + "','"
                + ISDELETE
                + "')";
        dbInstance.insert(sql);
    }

    //发信箱
    public static synchronized void setListChat16(Context context, String USER,
                                                  String NAME, String INFO, String ID, String TYPE, String MESSAGEID,
                                                  String mIkeName, String desc3, String DESC10, String DESC1, String DESC2, String Flag
            , String CHATNAME) {
        // MICTIME is taken from desc3 and USERID from Flag, so the caller decides which account
        // the row is filed under; changeStatusSending and changeFailStatusSending must later
        // receive that same value to find the row.
        String MICTIME = desc3;
        String USERID = Flag;
        String TIME = DateUtil.getCurrentTime();
        String ISDELETE = "1";
        // CHATNAME selects the DBManager instance and is also the table named in the statement, so
        // it must name a table with these columns, such as T_CHAT or Temporary_CHAT.
        DBManager dbInstance = DBManager.getDbInstance(context, CHATNAME);
        // ISDELETE sits between NIKENAME and DESC10 in both the column list and the value list;
        // keep the two orders in step when adding columns.
        String sql = "INSERT INTO " + CHATNAME + " (USER,NAME,INFO,TIME,ID,TYPE,USERID,MESSAGEID,MICTIME,NIKENAME,ISDELETE,DESC10,DESC2,DESC1) VALUES ('" + escapeSql(USER)
                + "','"
                + escapeSql(NAME)
                + "','"
                + escapeSql(INFO)
                + "','"
                + escapeSql(TIME)
                + "','"
                + escapeSql(ID)
                + "','"
                + escapeSql(TYPE)
                + "','"
                + escapeSql(USERID)
                + "','"
                + escapeSql(MESSAGEID)
                + "','"
                + escapeSql(MICTIME)
                + "','"
                + escapeSql(mIkeName)
                + "','"
                + ISDELETE
                + "','"
                + escapeSql(DESC10)
                + "','"
                + escapeSql(DESC2)
                + "','"
                + escapeSql(DESC1)
                + "')";

        dbInstance.insert(sql);
    }

    /**
     * Removes one chat row by its autoincrement key.
     */
    public static synchronized void deleteMessage(Context context, String _id) {

        DBManager dbInstance = DBManager.getDbInstance(context, "T_CHAT");
        // The key is compared as quoted text, but because _id has INTEGER affinity SQLite converts
        // the literal, so '12' matches the row whose _id is 12.
        String sql = "delete from " + "T_CHAT" + " where _id = '" + escapeSql(_id) + "'";
        dbInstance.delete(sql);
    }

    /**
     * Caller supplies every column, including TIME and ISDELETE, which setListChat14 and
     * setListChat16 fill in themselves. This method is not synchronized, so it does not take the
     * DBConst class lock that the other inserts hold.
     */
    public static void setListChat17(Context context, String desc1, String desc2, String desc3,
                                     String desc4, String desc5, String desc6, String desc7, String desc8, String desc9,
                                     String desc10, String NIKENAME, String ISDELETE, String USER, String NAME,
                                     String INFO, String TIME, String ID, String TYPE, String USERID, String MESSAGEID,
                                     String MICTIME) {
        DBManager dbInstance = DBManager.getDbInstance(context, "T_CHAT");
        // Each of the 21 columns is paired by position with the value at the same place below.
        String sql = "INSERT INTO T_CHAT (desc1,desc2,desc3,desc4,desc5,desc6,desc7,desc8,desc9,desc10, NIKENAME, ISDELETE, USER, NAME, INFO, TIME, ID , TYPE, USERID, MESSAGEID, MICTIME) VALUES ('"
                + escapeSql(desc1)
                + "','"
                + escapeSql(desc2)
                + "','"
                + escapeSql(desc3)
                + "','"
                + escapeSql(desc4)
                + "','"
                + escapeSql(desc5)
                + "','"
                + escapeSql(desc6)
                + "','"
                + escapeSql(desc7)
                + "','"
                + escapeSql(desc8)
                + "','"
                + escapeSql(desc9)
                + "','"
                + escapeSql(desc10)
                + "','"
                + escapeSql(NIKENAME)
                + "','"
                + escapeSql(ISDELETE)
                + "','"
                + escapeSql(USER)
                + "','"
                + escapeSql(NAME)
                + "','"
                + escapeSql(INFO)
                + "','"
                + escapeSql(TIME)
                + "','"
                + escapeSql(ID)
                + "','"
                + escapeSql(TYPE)
                + "','"
                + escapeSql(USERID)
                + "','"
                + escapeSql(MESSAGEID)
                + "','"
                + escapeSql(MICTIME)
                + "')";

        dbInstance.insert(sql);

    }


    //收信箱
    public static void setListChat18(Context context, String desc1, String desc2, String desc3,
                                     String desc4, String desc5, String desc6, String desc7, String desc8, String desc9,
                                     String desc10, String NIKENAME, String ISDELETE, String USER, String NAME,
                                     String INFO, String TIME, String ID, String TYPE, String USERID, String MESSAGEID,
                                     String MICTIME) {

        // Same 21-column insert as setListChat17, but into the cache table through
        // DBOfflineManager; it is also not synchronized.
        DBOfflineManager dbInstance = DBOfflineManager.getDbInstance(context, "Temporary_CHAT");
        String sql = "INSERT INTO Temporary_CHAT (desc1,desc2,desc3,desc4,desc5,desc6,desc7,desc8,desc9,desc10, NIKENAME, ISDELETE, USER, NAME, INFO, TIME, ID , TYPE, USERID, MESSAGEID, MICTIME) VALUES ('"
                + escapeSql(desc1)
                + "','"
                + escapeSql(desc2)
                + "','"
                + escapeSql(desc3)
                + "','"
                + escapeSql(desc4)
                + "','"
                + escapeSql(desc5)
                + "','"
                + escapeSql(desc6)
                + "','"
                + escapeSql(desc7)
                + "','"
                + escapeSql(desc8)
                + "','"
                + escapeSql(desc9)
                + "','"
                + escapeSql(desc10)
                + "','"
                + escapeSql(NIKENAME)
                + "','"
                + escapeSql(ISDELETE)
                + "','"
                + escapeSql(USER)
                + "','"
                + escapeSql(NAME)
                + "','"
                + escapeSql(INFO)
                + "','"
                + escapeSql(TIME)
                + "','"
                + escapeSql(ID)
                + "','"
                + escapeSql(TYPE)
                + "','"
                + escapeSql(USERID)
                + "','"
                + escapeSql(MESSAGEID)
                + "','"
                + escapeSql(MICTIME)
                + "')";

        dbInstance.insert(sql);

    }

    /**
     * Only copies the same 21 values into a new ChatEy and returns it; nothing is written to any
     * table. ISDELETE goes to setDelete, and the other values go to the setters with the matching
     * names.
     */
    public static ChatEy setListChat18_old(Context context, String desc1, String desc2, String desc3,
                                           String desc4, String desc5, String desc6, String desc7, String desc8, String desc9,
                                           String desc10, String NIKENAME, String ISDELETE, String USER, String NAME,
                                           String INFO, String TIME, String ID, String TYPE, String USERID, String MESSAGEID,
                                           String MICTIME) {

        ChatEy chatEy = new ChatEy();
        chatEy.setDesc1(desc1);
        chatEy.setDesc2(desc2);
        chatEy.setDesc3(desc3);
        chatEy.setDesc4(desc4);
        chatEy.setDesc5(desc5);
        chatEy.setDesc6(desc6);
        chatEy.setDesc7(desc7);
        chatEy.setDesc8(desc8);
        chatEy.setDesc9(desc9);
        chatEy.setDesc10(desc10);
        chatEy.setNikeName(NIKENAME);
        chatEy.setDelete(ISDELETE);
        chatEy.setUser(USER);
        chatEy.setName(NAME);
        chatEy.setInfo(INFO);
        chatEy.setTime(TIME);
        chatEy.setId(ID);
        chatEy.setType(TYPE);
        chatEy.setUserId(USERID);
        chatEy.setMessageId(MESSAGEID);
        chatEy.setMicTime(MICTIME);

        return chatEy;

    }

    public static synchronized void insertInformation(Context context, String checkid, String createTime, String createUser,
                                                      String createUserName, String cuid, String des1, String des2, String des3,
                                                      String des4, String des5, String des6, String des7, String des8, String des9,

                                                      String indes, String indesId, String indexId, String indexNumber,
                                                      String infoContent, String infoTitle, String infoType,
                                                      String pageNumber, String pageSize, String recdId,
                                                      String releaseTime, String tenantId, String userId, String delete) {
        // Values travel in ContentValues rather than SQL text, so quotes in them need no escaping,
        // and only the keys put below are written to the row.
        DBManager dbInstance = DBManager.getDbInstance(context, "INFOMATION");

        ContentValues infomationValues = new ContentValues();
        infomationValues.put("checkid", checkid);
        infomationValues.put("createTime", createTime);
        infomationValues.put("createUser", createUser);
        infomationValues.put("createUserName", createUserName);
        infomationValues.put("cuid", cuid);

        infomationValues.put("des1", des1);
        infomationValues.put("des2", des2);
        infomationValues.put("des3", des3);
        infomationValues.put("des4", des4);
        infomationValues.put("des5", des5);
        infomationValues.put("des6", des6);
        infomationValues.put("des7", des7);
        infomationValues.put("des8", des8);
        infomationValues.put("des9", des9);

        infomationValues.put("indes", indes);
        infomationValues.put("indesId", indesId);
        infomationValues.put("indexId", indexId);
        infomationValues.put("indexNumber", indexNumber);
        infomationValues.put("infoContent", infoContent);
        infomationValues.put("infoTitle", infoTitle);
        infomationValues.put("infoType", infoType);
        infomationValues.put("pageNumber", pageNumber);
        infomationValues.put("pageSize", pageSize);
        infomationValues.put("recdId", recdId);
        infomationValues.put("releaseTime", releaseTime);
        infomationValues.put("tenantId", tenantId);
        // The delete parameter is stored in the isdelete column.
        infomationValues.put("isdelete", delete);

        infomationValues.put("userId", userId);

        dbInstance.insert(infomationValues, "INFOMATION");
    }

    /**
     * Sets desc7 and desc1 to "0" on T_CHAT rows whose USERID and MESSAGEID both match. The values
     * are bound through ? placeholders, and if no row matches, nothing changes.
     */
    public static synchronized void chageReciveStatus(Context context, String messageID, String mAccounts) {
        DBManager dbInstance = DBManager.getDbInstance(context, "T_CHAT");
        DBManager.getDbInstance(context, "");
        ContentValues infomationValues = new ContentValues();
        infomationValues.put("desc7", "0");
        infomationValues.put("desc1", "0");
        // Selection arguments are positional: mAccounts fills USERID and messageID fills
        // MESSAGEID.
        dbInstance.update(infomationValues, "USERID = ? and MESSAGEID = ? ", new String[]{mAccounts, messageID}, "T_CHAT");


    }

    /**
     * Sets desc1 to "1" and desc2 to "0" on the row matched by USERID and MESSAGEID in tabeName,
     * which picks both the DBManager instance and the table.
     */
    public static synchronized void changeStatusSending(Context context, ChatEy chatEy, String mAccounts, String tabeName) {
        DBManager dbInstance = DBManager.getDbInstance(context, tabeName);
        ContentValues infomationValues = new ContentValues();
        infomationValues.put("desc2", "0");
        infomationValues.put("desc1", "1");
        // The message id comes from chatEy, so chatEy must not be null.
        dbInstance.update(infomationValues, "USERID = ? and MESSAGEID = ? ", new String[]{mAccounts, chatEy.getMessageId()}, tabeName);

    }
    /**
     * Differs from changeStatusSending only in writing "0" rather than "1" to desc1; desc2 is
     * cleared to "0" in both.
     */
    public static synchronized void changeFailStatusSending(Context context, ChatEy chatEy, String mAccounts,
                                                        String tabeName) {
        DBManager dbInstance = DBManager.getDbInstance(context, tabeName);
        ContentValues infomationValues = new ContentValues();
        infomationValues.put("desc2", "0");
        infomationValues.put("desc1", "0");
        dbInstance.update(infomationValues, "USERID = ? and MESSAGEID = ? ", new String[]{mAccounts, chatEy.getMessageId()}, tabeName);

    }
}
