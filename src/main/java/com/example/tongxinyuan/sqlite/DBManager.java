/*
 * Gives the app one shared access point to a per-account SQLite database. Each read or write
 * reaches getConnection, which reads the database name from preferences, closes the handle opened
 * before and opens a new one through DBHelper. Chat data sits in T_CHAT and the offline buffer
 * Temporary_CHAT; there, a row with TYPE -1 holds a conversation's desc fields and the other rows
 * are messages. Further tables hold download progress, notices and class or child data. Several
 * queries read the table mTableName names, so they depend on the last getDbInstance call. Most
 * errors are caught and turn into null, an empty or partial list, or a default value.
 */
package com.example.tongxinyuan.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.example.tongxinyuan.entry.ChatPictureBean;
import com.example.tongxinyuan.entry.ChildEntry;
import com.example.tongxinyuan.entry.ClassEntry;
import com.example.tongxinyuan.entry.ReciveMessage;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.minovan.txy.bean.ChatEy;
import com.minovan.txy.bean.ClassBean;
import com.minovan.txy.bean.DownloadInfo;
import com.minovan.txy.bean.HostoryBean;
import com.minovan.txy.utils.OfflineSaveMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * A single instance is created lazily by getDbInstance; the constructor is private and does not
 * store the name argument it receives.
 */
public class DBManager {
	/**
	 * Context from the first getDbInstance call; later calls never replace it, and getConnection
	 * uses it to read preferences and build DBHelper.
	 */
	private Context context;
	/**
	 * Static table name overwritten by every getDbInstance call; methods that call
	 * db.query(mTableName, ...), such as queryGroupDesc5, queryClassBean and the child lookups,
	 * read whichever table it names at that moment.
	 */
	private static String mTableName ;
	/**
	 * Shared handle that getConnection replaces on every call; a method that closes its local copy
	 * closes this same object.
	 */
	SQLiteDatabase sqliteDatabase = null;
	private static DBManager dbManager;

	private DBManager(Context context, String name) {
		this.context = context;
	}

	private synchronized SQLiteDatabase getConnection() {
		// Read on every call, so a change of the stored account name switches the database file on
		// the next operation.
		String sqlName = PrefsUtils.readPrefs(context, "mAccounts");// 这个是数据库名字
		try {

			// Closing before reopening means a handle handed out earlier is closed as soon as any
			// other method runs, so each method uses its handle only inside its own synchronized
			// call.
			if (sqliteDatabase != null && sqliteDatabase.isOpen()) {
				sqliteDatabase.close();
			}

			DBHelper sqLite = new DBHelper(context, sqlName);
			sqliteDatabase = sqLite.getReadableDatabase();
		} catch (Exception e) {

		}
		// If opening fails the exception is dropped and the field keeps its earlier value, which
		// is null before the first success or the handle closed just above.
		return sqliteDatabase;
	}

	public synchronized static DBManager getDbInstance(Context context,
			String name) {
		// Runs on every call, even when the instance already exists, so the mTableName-based
		// queries use the table named last.
		mTableName = name;
		// Lazy creation under the class lock; only the first caller's context is kept.
		if (dbManager == null) {
			dbManager = new DBManager(context, name);
		}
		return dbManager;
	}

	public synchronized void insert(ContentValues values, String tableName) {
		SQLiteDatabase db = getConnection();
		try {
			// SQLiteDatabase.insert reports a failed insert by returning -1 instead of throwing;
			// that result is discarded here, and any other exception is swallowed without logging.
			db.insert(tableName, null, values);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	public synchronized void update(ContentValues values, String selection, String[] selectionArgs,String tablename) {
		SQLiteDatabase db = getConnection();
		try {
			// selection uses ? placeholders filled from selectionArgs in order, and every row of
			// tablename matching it is updated.
			db.update(tablename, values, selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public synchronized void delete(String sql) {
		SQLiteDatabase db = getConnection();
		try {
			// Runs raw SQL with no bind arguments, so any values must already be inside the
			// string; the private overload further down takes bind arguments.
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public synchronized void insert(String sql) {
		SQLiteDatabase db = getConnection();
		try {
			// Same body as delete(String) and execSQL(String): any single SQL statement is
			// accepted.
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
	 * 保存离线聊天数据
	 * @param chatEys
	 */
	public synchronized void intsertOffLine(Context context,List<ChatEy> chatEys) {
		// The 21 placeholders follow the column list in order; desc6, desc8 and desc9 are always
		// bound as empty strings rather than taken from the ChatEy.
		String sql = "insert into Temporary_CHAT(desc1,desc2,desc3,desc4,desc5,desc6,desc7,desc8,desc9,desc10, NIKENAME, ISDELETE, USER, NAME, INFO, TIME, ID , TYPE, USERID, MESSAGEID, MICTIME) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		SQLiteDatabase db = getConnection();
		// The statement is compiled once and rebound for each row inside one transaction, so the
		// batch either commits together or is rolled back as a whole on any exception.
		SQLiteStatement stat = db.compileStatement(sql);
		db.beginTransaction();
		try {
		
		for (ChatEy chatEy : chatEys) {
				// SQLiteStatement.bindString throws IllegalArgumentException for a null value, so
				// a ChatEy with a null in any bound field aborts the loop and rolls back the whole
				// batch.
				stat.bindString(1, chatEy.getDesc1());
				stat.bindString(2, chatEy.getDesc2());
				stat.bindString(3, chatEy.getDesc3());
				stat.bindString(4, chatEy.getDesc4());
				stat.bindString(5, chatEy.getDesc5());
				stat.bindString(6, "");
				stat.bindString(7, chatEy.getDesc7());
				stat.bindString(8, "");
				stat.bindString(9, "");
				stat.bindString(10, chatEy.getDesc10());
				
				stat.bindString(11, chatEy.getNikeName());
				stat.bindString(12, chatEy.getDelete());
				stat.bindString(13, chatEy.getUser());
				stat.bindString(14, chatEy.getName());
				stat.bindString(15, chatEy.getInfo());
				stat.bindString(16, chatEy.getTime());
				stat.bindString(17, chatEy.getId());
				stat.bindString(18, chatEy.getType());
				stat.bindString(19, chatEy.getUserId());
				stat.bindString(20, chatEy.getMessageId());
				stat.bindString(21, chatEy.getMicTime());

				// All 21 parameters are rebound on each pass, so no value carries over from the
				// previous row; executeInsert returns the new row id, or -1 if the insert failed.
				long index =  stat.executeInsert();
				LogUtils.i("TAG", index+"离线数据插入："+chatEy.getInfo());
			
		}
			// Success must be marked after the last insert; endTransaction in finally commits only
			// if this line was reached.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// Returning here skips the clear below, so OfflineSaveMessage.chatEys keeps its items
			// after a failed save.
			return;
		} finally {
			db.endTransaction();
			stat.close();
			db.close();
		}
		// Runs only after a committed transaction and empties the shared
		// OfflineSaveMessage.chatEys list, which need not be the chatEys argument.
		OfflineSaveMessage.chatEys.clear();
		
	}
	

	public synchronized void execSQL(String sql) {
		SQLiteDatabase db = getConnection();
		try {
			// Generic single-statement runner with the same connection and error handling as
			// delete(String).
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	

	// 保存下载的文件的完成度
	public synchronized void saveInfos(DownloadInfo info) {
		// Always inserts a new row, even when the url already has one; getInfos and
		// queryDownloadStaus then read only the first matching row.
		SQLiteDatabase db = getConnection();
		try {
			String sql = "insert into download_info( end_pos,compelete_size,url) values (?,?,?)";
			Object[] bindArgs = { info.getEndPos(), info.getCompeleteSize(),
					info.getUrl() };
			// Values are bound in the order of the column list: end_pos, compelete_size, url.
			db.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// 得到下载的文件的完成度
	public synchronized DownloadInfo getInfos(String urlstr) {
		// Yields the first row for the url as a DownloadInfo, or null when none matches or the
		// query fails.
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		try {
			String sql = "select end_pos,compelete_size,url from download_info where url=?";
			cursor = db.rawQuery(sql, new String[] { urlstr });
			// The loop returns on its first pass, so it acts as a single-row read.
			while (cursor.moveToNext()) {
				return new DownloadInfo(cursor.getInt(0), cursor.getInt(1),
						cursor.getString(2));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;

	}

	// 更新数据库中的下载信息
	public synchronized void updataInfos(int compeleteSize, String url) {
		// Sets compelete_size on every row with this url; a url never stored by saveInfos matches
		// no row, so nothing changes and no error is raised.
		SQLiteDatabase db = getConnection();
		try {
			String sql = "update download_info set compelete_size=?  where  url=?";
			Object[] bindArgs = { compeleteSize, url };
			db.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * @param imgUrl
	 * @return 0代表下载未完成，1代表下载已经完成,2代表无下载记录
	 */
	public synchronized String queryDownloadStaus(String imgUrl) {
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		try {
			String sql = "select end_pos,compelete_size  from download_info where url=?";
			cursor = db.rawQuery(sql, new String[] { imgUrl });
			// Both values are read as strings and compared as text: end_pos 1000 with
			// compelete_size 400 gives "0", equal values give "1", and no row gives "2".
			if (cursor.moveToFirst()) {
				String end_pos = cursor.getString(0);
				String compelete_size = cursor.getString(1);
				if (end_pos.equals(compelete_size)) {
					return "1";
				} else {
					return "0";
				}
			} else {

				return "2";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		// Reached after an exception, so a failed query also reports "2".
		return "2";
	}

	/**
	 * @param ID
	 *            接受人id或者群组id
	 * @param desc5
	 *            接受人id或者群组id的未读消息数
	 */

	public synchronized void updateDesc5(String ID, String desc5,String tableName) {
		// Goes through the singleton's update, which opens its own connection; every row of
		// tableName whose ID matches gets the new desc5.
		ContentValues values = new ContentValues();
		values.put("desc5", desc5);
		dbManager.update(values, "ID = ? ", new String[] { ID } ,tableName);
	}

	/**
	 * @param ID
	 *            接受人id或者群组id
	 * @return 接受人id或群组id的聊天记录总数
	 */
	public synchronized int queryChatCount(String ID) {
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		int count = 0;
		try {
			// Counts every T_CHAT row with this ID, including a TYPE -1 row if there is one;
			// queryGroupChatCount leaves that row out.
			cursor = db.rawQuery("select count(_id) from T_CHAT where ID = ?  ",
					new String[] { ID });
			// count(...) always yields exactly one row, so moveToFirst succeeds even for an
			// unknown ID and the result is 0.
			cursor.moveToFirst();
			count = cursor.getInt(0);
			// The handle is not closed here; the next getConnection call closes it.
			return count;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * @param ID
	 *            接受人id
	 * @return 获取最新的10条历史数据
	 */
	public synchronized ArrayList<HostoryBean> queryChatPageInfo(String ID,
			int pageNow) {
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		ArrayList<HostoryBean> list = null;
		try {

			// pageNow is a zero-based page of 10 rows, newest first: pageNow 2 gives LIMIT 20, 10,
			// the 21st to 30th newest rows.
			cursor = db.rawQuery(
					"select tc.type ,tc.time, tc.info ,tc.nikename from T_CHAT tc where tc.ID = ?  order by `time` desc limit  "
							+ (pageNow * 10) + ", 10", new String[] { ID });
			list = new ArrayList<HostoryBean>();
			while (cursor.moveToNext()) {
				HostoryBean bean = new HostoryBean();

				bean.setName(cursor.getString(cursor.getColumnIndex("NIKENAME")));
				bean.setContext(cursor.getString(cursor.getColumnIndex("INFO")));
				bean.setTime(cursor.getString(cursor.getColumnIndex("TIME")));
				bean.setType(cursor.getString(cursor.getColumnIndex("TYPE")));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On error this returns null rather than an empty list, so callers must handle both.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * @param ID 群组id
	 * @return 群组聊天总条数
	 */
	public synchronized int queryGroupChatCount(String ID) {
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		int count = 0;
		try {

			// TYPE <> -1 excludes the conversation's TYPE -1 row, so only message rows are
			// counted.
			cursor = db.rawQuery(
					"select count(_id) from T_CHAT where ID = ? and TYPE <>-1  ",
					new String[] { ID });
			cursor.moveToFirst();
			count = cursor.getInt(0);
			return count;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * @param ID 群组id
	 * @return 获取群组的最新10条历史记录
	 */
	public synchronized ArrayList<HostoryBean> queryGroupChatPageInfo(
			String ID, int pageNow) {
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		ArrayList<HostoryBean> list = null;
		try {
			// Same paging as queryChatPageInfo but without the TYPE -1 row and without the type
			// column, so each HostoryBean's type stays unset.
			cursor = db.rawQuery(
					"select  tc.time, tc.info ,tc.nikename from T_CHAT tc where tc.ID = ? and TYPE <>-1 order by `time` desc limit  "
							+ (pageNow * 10) + ", 10", new String[] { ID });
			list = new ArrayList<HostoryBean>();
			while (cursor.moveToNext()) {
				HostoryBean bean = new HostoryBean();

				bean.setName(cursor.getString(cursor.getColumnIndex("NIKENAME")));
				bean.setContext(cursor.getString(cursor.getColumnIndex("INFO")));
				bean.setTime(cursor.getString(cursor.getColumnIndex("TIME")));
				list.add(bean);
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * @param ID
	 *            点击进入后清空聊天记录的未读计数
	 */
	public synchronized void updateGroupDesc5(String ID,String tablename) {
		ContentValues values = new ContentValues();
		values.put("desc5", "0");
		// Only the TYPE '-1' row for this ID is reset to "0"; message rows keep their desc5.
		dbManager.update(values, "ID = ? and TYPE = '-1'", new String[] { ID },tablename);
	}

	/**
	 * @param ID
	 *            群组id
	 * @return 获取群组id的未读信息条数
	 */
	public synchronized String queryGroupDesc5(String ID) {
		Cursor cursor = null;
		SQLiteDatabase db = getConnection();
		try {
			// With no matching row getString throws, which is caught and leads to the null return
			// below.
			cursor = db.query(mTableName, new String[] { "desc5" }, "ID = ? and TYPE = '-1'", new String[]{ID}, null, null, null);
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndex("desc5"));
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return null;
	}
	/**
	 * @param ID
	 *           群组id
	 * 删除群组聊天记录
	 */
	public synchronized void deleteGroupHistory(String ID) {
		// Removes the message rows for the ID but keeps its TYPE '-1' row, so the conversation
		// entry and its desc fields survive; deleGroupType removes that row.
		dbManager.delete("delete from T_CHAT where TYPE <>'-1' and ID = ?", new Object[] { ID });
	}

	/**
	 * 删除该ID的群组记录(TYPE = '-1')
	 * @param ID
	 */
	public synchronized void deleGroupType(String ID,String tablename) {
		// tablename is placed into the SQL text, while ID is passed as a bound argument.
		dbManager.delete("delete from "+tablename+" where TYPE = '-1' and ID = ?", new Object[] { ID });
	}

	/**
	 * Bound-argument variant used by the two group deletes; execSQL fills each ? from the array in
	 * order.
	 */
	private synchronized void delete(String sql, Object[] bindArgs) {
		SQLiteDatabase db = getConnection();
		try {
			db.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	/**
	 * @param ID
	 *            群组id 这个不一定会存在，如果存在就是文件位置，为空就是之前没有接受到这个群组的信息
	 * @return 获取desc6字段种代表群头像的存储位置
	 */
	public synchronized String rawQueryGroupDesc6(String ID) {
		Cursor cursor = null;
		SQLiteDatabase db = getConnection();
		try {

			cursor = db.rawQuery(
					"select desc6 from T_CHAT where TYPE = '-1' and ID = ? ",
					new String[] { ID });
			// Gives the desc6 of the first matching TYPE '-1' row, or null when the group has no
			// such row or the query fails.
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndex("desc6"));
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	

	/**
	 * 通过id进入单聊页面，查询聊天记录
	 * 
	 * @param toUserId
	 * @param count
	 * @return
	 */
	public synchronized List<ChatEy> queryChatPage(String toUserId, int count) {
		SQLiteDatabase db = getConnection();
		Cursor c = null;
		// The second getConnection call closes the handle returned by the first, so the query runs
		// on db2Data; db is used only by the close in finally.
		SQLiteDatabase db2Data = getConnection();
		try {
			// Fetches one conversation's messages without its TYPE -1 row or the ID '智慧接送', 30 per
			// page, newest first by _id; count is the number of rows to skip, not a page index.
			c = db2Data
					.rawQuery(
							"select * from t_chat where ID= ? and type <> -1  and ID <>'智慧接送' order by _id desc limit ? , 30 ",
							new String[] { toUserId, count + "" });
			List<ChatEy> temp = new ArrayList<ChatEy>();
			// 数组转一下方向
			int cout = c.getCount();
			// Walks positions from getCount() down to 0 to reverse the rows: with 3 rows, i = 3
			// fails moveToPosition and is skipped, then positions 2, 1, 0 are added, giving
			// oldest-first order.
			for (int i = cout; i >= 0; i--) {

				if (c.moveToPosition(i)) {
					ChatEy entry = new ChatEy();
					entry.setUser(c.getString(c.getColumnIndex("USER")));
					entry.setName(c.getString(c.getColumnIndex("NAME")));
					entry.setInfo(c.getString(c.getColumnIndex("INFO")));
					entry.setTime(c.getString(c.getColumnIndex("TIME")));
					entry.setId(c.getString(c.getColumnIndex("ID")));
					entry.setType(c.getString(c.getColumnIndex("TYPE")));
					entry.setUserId(c.getString(c.getColumnIndex("USERID")));
					entry.setMessageId(c.getString(c.getColumnIndex("MESSAGEID")));
					entry.setMicTime(c.getString(c.getColumnIndex("MICTIME")));
					entry.setNikeName(c.getString(c.getColumnIndex("NIKENAME")));
					entry.setDelete(c.getString(c.getColumnIndex("ISDELETE")));
					// 备用字段
					entry.setDesc1(c.getString(c.getColumnIndex("desc1")));
					entry.set_id(c.getString(c.getColumnIndex("_id")));
					entry.setDesc10(c.getString(c.getColumnIndex("desc10")));
					entry.setDesc2(c.getString(c.getColumnIndex("desc2")));
					entry.setDesc3(c.getString(c.getColumnIndex("desc3")));
					entry.setDesc4(c.getString(c.getColumnIndex("desc4")));
					entry.setDesc5(c.getString(c.getColumnIndex("desc5")));
					entry.setDesc7(c.getString(c.getColumnIndex("desc7")));

					temp.add(entry);
				}
			}
			return temp;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (c != null) {
				c.close();
			}
		}
		// Reached only after an exception; a successful query with no rows returns an empty list
		// instead.
		return null;
	}
	/**
	 * 从离线表和聊天表中分页查询该ID的消息
	 * @param count
	 * @param name
	 * @return
	 */
	public synchronized List<ChatEy> querySystemInfo(int count,String name) {
		SQLiteDatabase db = getConnection();
		Cursor c = null;
		SQLiteDatabase db2Data = getConnection();
		try {
			// UNION merges the offline buffer and the main table for one ID and drops identical
			// rows, and GROUP BY messageid keeps one row per message id, so a message stored in
			// both tables appears once; the result is ordered by TIME and cut to 20 rows after
			// skipping count.
			c = db2Data.rawQuery("select  * from (select  * from  Temporary_CHAT where type <> -1  and ID =? union select * from T_CHAT where  type <> -1 and ID =?) group by messageid  order by TIME desc limit ? , 20 ", new String[]{String.valueOf(name), String.valueOf(name), count+""});
			List<ChatEy> temp = new ArrayList<ChatEy>();
			// 数组转一下方向
			int cout = c.getCount();
			// Same reversal as queryChatPage, so the page comes back oldest first.
			for (int i = cout; i >= 0; i--) {

				if (c.moveToPosition(i)) {
					ChatEy entry = new ChatEy();
					entry.setUser(c.getString(c.getColumnIndex("USER")));
					entry.setName(c.getString(c.getColumnIndex("NAME")));
					entry.setInfo(c.getString(c.getColumnIndex("INFO")));
					entry.setTime(c.getString(c.getColumnIndex("TIME")));
					entry.setId(c.getString(c.getColumnIndex("ID")));
					entry.setType(c.getString(c.getColumnIndex("TYPE")));
					entry.setUserId(c.getString(c.getColumnIndex("USERID")));
					entry.setMessageId(c.getString(c.getColumnIndex("MESSAGEID")));
					entry.setMicTime(c.getString(c.getColumnIndex("MICTIME")));
					entry.setNikeName(c.getString(c.getColumnIndex("NIKENAME")));
					entry.setDelete(c.getString(c.getColumnIndex("ISDELETE")));
					// 备用字段
					entry.setDesc1(c.getString(c.getColumnIndex("desc1")));
					entry.set_id(c.getString(c.getColumnIndex("_id")));
					entry.setDesc10(c.getString(c.getColumnIndex("desc10")));
					entry.setDesc2(c.getString(c.getColumnIndex("desc2")));
					entry.setDesc3(c.getString(c.getColumnIndex("desc3")));
					entry.setDesc4(c.getString(c.getColumnIndex("desc4")));
					entry.setDesc5(c.getString(c.getColumnIndex("desc5")));
					entry.setDesc7(c.getString(c.getColumnIndex("desc7")));
					
					temp.add(entry);
				}
			}
			return temp;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	/**
	 * 
	 * @param c
	 * @param roomName
	 *            根据房间名字判断是否已经有了这个房间
	 * @return
	 */
	public synchronized boolean queryRoomInfo(Context c, String roomName) {
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		try {
			// Looks up TYPE '-1' rows by NAME rather than ID; any match gives true, and a failure
			// gives false.
			cursor = db.rawQuery("select NAME  from T_CHAT where TYPE = '-1' and NAME = ? ", new String[]{roomName});
			 
			int count = cursor.getCount();
			if (count > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	// 更新是否从聊天室删除
	public synchronized void updateDeleteStaus(String id) {
		SQLiteDatabase db = getConnection();
		// Marks every T_CHAT row of the ID, message rows and the TYPE -1 row alike; queryRoom
		// lists only TYPE '-1' rows whose ISDELETE is '1'.
		String sql = "UPDATE T_CHAT SET ISDELETE='1' where ID=?";
		try {
			db.execSQL(sql, new Object[] { id });
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}
	public synchronized void updateDeleteofflineStaus(String id) {
		SQLiteDatabase db = getConnection();
		// Same flag on the offline buffer table; as above, exceptions are dropped without logging.
		String sql = "UPDATE Temporary_CHAT SET ISDELETE='1' where ID=?";
		try {
			db.execSQL(sql, new Object[] { id });
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}

	/**
	 * 
	 * @param roomId
	 *            判断列表中是否存在该聊天群
	 * @return
	 */
	public synchronized boolean queryRoomFromChat(String roomId) {
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		try {
			// Checks only that a TYPE '-1' row exists for roomId, whatever its ISDELETE value.
			cursor = db.rawQuery(
					"select * from T_CHAT where ID = ? and TYPE = '-1' ",
					new String[] { roomId });
			if (cursor.moveToFirst()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * @param messageId唯一的消息id
	 * @return
	 */
	public synchronized boolean queryMessageChat(String messageId, String tablename) {
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		try {
			// Any row with this MESSAGEID in the given table gives true; tablename is placed into
			// the SQL text and messageId is bound.
			cursor = db.rawQuery(
					"select * from "+tablename+" where MESSAGEID = ? ",
					new String[] { messageId });
			if (cursor.moveToFirst()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * @param context
	 *            查询所有的通知信息 这是每个类型的最后一条数据
	 * @return List<ChatEy>
	 */
	public synchronized ArrayList<ChatEy> queryInformation(Context context) {
		ArrayList<ChatEy> list = new ArrayList<ChatEy>();
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		try {
			// One row per infoType among the five listed, only from rows whose isdelete is 1;
			// updateInformationDeleteStatus sets isdelete to 0, which drops that type from this
			// list.
			cursor = db.rawQuery(
					"select DISTINCT infoType ,releaseTime, createUserName ,infoTitle from infomation where  infotype in (1010 ,1011, 1012 , 1013,1014)  and isdelete=1 group by infoType",
					null);
			while (cursor.moveToNext()) {
				ChatEy chatEy = new ChatEy();

				String infotype = cursor.getString(cursor
						.getColumnIndex("infoType"));
				// The IN filter limits infoType to these five values, so each entry receives one
				// of the fixed display names.
				if ("1010".equals(infotype)) {
					chatEy.setName("普通资讯");
				} else if ("1011".equals(infotype)) {
					chatEy.setName("健康食谱");
				} else if ("1012".equals(infotype)) {
					chatEy.setName("卫生保健");
				} else if ("1013".equals(infotype)) {
					chatEy.setName("校内通知");
				} else if ("1014".equals(infotype)) {
					chatEy.setName("班级通知");
				}
				// Info is built as creator name, " : ", title; a null column appears as the text
				// null through string concatenation.
				chatEy.setInfo(cursor.getString(cursor
						.getColumnIndex("createUserName"))
						+ " : "
						+ cursor.getString(cursor.getColumnIndex("infoTitle")));
				chatEy.setTime(cursor.getString(cursor
						.getColumnIndex("releaseTime")));
				// Every notice entry gets type "7".
				chatEy.setType("7");
				list.add(chatEy);
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * @param context
	 * @param infoType
	 *            把该类型的通知信息全部设置为已读
	 */
	public synchronized void updateInformationDeleteStatus(Context context,
			String infoType) {
		SQLiteDatabase db = getConnection();
		try {
			// Only the isdelete flag changes and the rows stay; the handle is not closed here and
			// exceptions are dropped silently.
			db.execSQL("update infomation set isdelete = 0 where  infotype = ?",
					new Object[] { infoType });
		} catch (Exception e) {

		}
	}

	public synchronized List<ChatEy> queryPerson(String mAccounts) {

		SQLiteDatabase db = getConnection();
		Cursor c = null;
		List<ChatEy> temp = new ArrayList<ChatEy>();
		try {
			// Matches IDs containing mAccounts, excluding IDs with '@zkGroupChat' and two fixed
			// IDs; GROUP BY ID gives one row per conversation, ordered by _id descending. An empty
			// mAccounts turns the pattern into '%%', which matches every non-null ID.
			c = db.rawQuery("SELECT DISTINCT  * FROM T_CHAT where  ID not like '%@zkGroupChat%'  and ID <> '智慧接送' and ID like ?  and ID <> '系统通知' group by ID  order By _id desc",
					new String[] { "%" + mAccounts + "%" });
			while (c.moveToNext()) {

				ChatEy entry = new ChatEy();

				entry.setUser(c.getString(c.getColumnIndex("USER")));
				entry.setName(c.getString(c.getColumnIndex("NAME")));
				entry.setInfo(c.getString(c.getColumnIndex("INFO")));
				entry.setTime(c.getString(c.getColumnIndex("TIME")));
				entry.setId(c.getString(c.getColumnIndex("ID")));
				entry.setType(c.getString(c.getColumnIndex("TYPE")));
				entry.setUserId(c.getString(c.getColumnIndex("USERID")));
				entry.setMessageId(c.getString(c.getColumnIndex("MESSAGEID")));
				entry.setMicTime(c.getString(c.getColumnIndex("MICTIME")));
				entry.setNikeName(c.getString(c.getColumnIndex("NIKENAME")));
				entry.setDelete(c.getString(c.getColumnIndex("ISDELETE")));
				// 备用字段
				entry.setDesc1(c.getString(c.getColumnIndex("desc1")));
				entry.set_id(c.getString(c.getColumnIndex("_id")));
				entry.setDesc10(c.getString(c.getColumnIndex("desc10")));
				entry.setDesc2(c.getString(c.getColumnIndex("desc2")));
				entry.setDesc3(c.getString(c.getColumnIndex("desc3")));
				entry.setDesc4(c.getString(c.getColumnIndex("desc4")));
				entry.setDesc5(c.getString(c.getColumnIndex("desc5")));
				entry.setDesc7(c.getString(c.getColumnIndex("desc7")));
				temp.add(entry);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (c != null) {
				c.close();
			}
		}

		return temp;
	}
	
	/**
	 * 查询我所有的组信息
	 */
	public synchronized List<ChatEy> queryRoom() {
		SQLiteDatabase db = getConnection();
		Cursor c = null;

		Cursor cursor = null;
		Cursor curorGroup = null;
		ChatEy chatEyGroup = null;
		List<ChatEy> groupList = new ArrayList<ChatEy>();
		try {
			// Outer query picks TYPE '-1' rows flagged ISDELETE '1'; DISTINCT runs over all listed
			// columns, so one ID can come back twice if its desc4 or desc5 differ between rows.
			cursor = db.rawQuery("select DISTINCT  ISDELETE ,ID,NAME,TYPE,desc4,desc5 from T_CHAT where  TYPE = '-1' and ISDELETE= '1' and ID <> '智慧接送' and ID <> '系统通知' ", null);
			String ID = null ;
			String NAME = null ;
			String TYPE = null ;
			String desc4 = null ;
			String desc5 = null ;
			while (cursor.moveToNext()) {
				ID = cursor.getString(cursor.getColumnIndex("ID"));
				NAME = cursor.getString(cursor.getColumnIndex("NAME"));
				TYPE = cursor.getString(cursor.getColumnIndex("TYPE"));
				desc4 = cursor.getString(cursor.getColumnIndex("desc4"));
				desc5 = cursor.getString(cursor.getColumnIndex("desc5"));
				// For each group, GROUP BY ID collapses its message rows to one, so each group
				// adds at most one entry, and a group with no message rows adds none.
				curorGroup = db.rawQuery("select * from T_CHAT where   ID = ? and TYPE <>-1 and ID <> '智慧接送' and ID <> '系统通知' group by ID  order By _id desc ", new String[]{ID});
				while (curorGroup.moveToNext()) {
					chatEyGroup = new ChatEy();
					chatEyGroup.setId(curorGroup.getString(curorGroup.getColumnIndex("ID")));
					chatEyGroup.setInfo(curorGroup.getString(curorGroup.getColumnIndex("INFO")));
					// The message row's TYPE goes into fileType, while type, name, desc4 and desc5
					// come from the group row read by the outer cursor.
					chatEyGroup.setFileType(curorGroup.getString(curorGroup.getColumnIndex("TYPE")));
					chatEyGroup.setName(NAME);
					chatEyGroup.setUser(curorGroup.getString(curorGroup.getColumnIndex("USER")));
					chatEyGroup.setTime(curorGroup.getString(curorGroup.getColumnIndex("TIME")));
					chatEyGroup.setType(TYPE);

					chatEyGroup.setUserId(curorGroup.getString(curorGroup
							.getColumnIndex("USERID")));
					chatEyGroup
							.setMessageId(curorGroup.getString(curorGroup
									.getColumnIndex("MESSAGEID")));
					chatEyGroup .setMicTime(curorGroup.getString(curorGroup .getColumnIndex("MICTIME")));
					chatEyGroup.setNikeName(curorGroup.getString(curorGroup.getColumnIndex("NIKENAME")));
					chatEyGroup.setDelete(curorGroup.getString(curorGroup .getColumnIndex("ISDELETE")));
					// 备用字段
					chatEyGroup.setDesc1(curorGroup.getString(curorGroup.getColumnIndex("desc1")));
					chatEyGroup.set_id(curorGroup.getString(curorGroup.getColumnIndex("_id")));
					chatEyGroup.setDesc10(curorGroup.getString(curorGroup.getColumnIndex("desc10")));
					chatEyGroup.setDesc2(curorGroup.getString(curorGroup.getColumnIndex("desc2")));
					chatEyGroup.setDesc3(curorGroup.getString(curorGroup.getColumnIndex("desc3")));
					chatEyGroup.setDesc4(desc4);
					chatEyGroup.setDesc5(desc5);
					groupList.add(chatEyGroup);
				}
				// Closed on each pass because curorGroup is reassigned on the next; the close in
				// finally covers a failure partway through the loop.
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
		// An exception ends the loop silently, so the list may hold only the groups handled before
		// it.
		return groupList;
	}

	/**
	 * 查询未发送成功的消息
	 * @param ID
	 * @return
	 */
	public synchronized List<ReciveMessage> queryNoReciveMessage(String ID) {
		SQLiteDatabase db = getConnection();
		List<ReciveMessage> reciveMessageList = new ArrayList<ReciveMessage>();
		Cursor cursor = null;
		try {
			// Only rows with desc7 '0' are selected, the value mapped to isRecive false below.
			cursor = db.rawQuery("select MESSAGEID, desc7,TIME from T_CHAT where  id = ? and desc7 = '0' ", new String[]{ID});
			while (cursor.moveToNext()) {
				ReciveMessage reciveMessage = new ReciveMessage();
				reciveMessage.messageId = cursor.getString(cursor.getColumnIndex("MESSAGEID"));
				String desc7 = cursor.getString(cursor.getColumnIndex("desc7"));
				String sendTime = cursor.getString(cursor.getColumnIndex("TIME"));
				reciveMessage.sendTime = sendTime;
				if ("0".equals(desc7)) {
					reciveMessage.isRecive = false;
				}else{
					reciveMessage.isRecive = true;
				}
				reciveMessageList.add(reciveMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return reciveMessageList;
	}

	
	public synchronized ArrayList<ClassBean> queryClassBean() {
		SQLiteDatabase db = getConnection();
		Cursor c = null;
		ArrayList<ClassBean>classList = new ArrayList<ClassBean>();
		ClassBean classEntry ;
		try {
			// Reads mTableName, so the last getDbInstance call must name a table with ORG_ID,
			// ORG_NAME and TYPE columns. Otherwise getColumnIndex returns -1, getString throws,
			// and the caught exception leaves the list empty or partial.
			c = db.query(mTableName, null, "TYPE = ?",
					new String[] { "1012" },
					null, null, null);
			while (c.moveToNext()) {
				 classEntry = new ClassBean();
				classEntry.orgId = c.getString(c.getColumnIndex("ORG_ID"));
				classEntry.className  = c.getString(c.getColumnIndex("ORG_NAME"));
				classEntry.type  = c.getString(c.getColumnIndex("TYPE"));
				classList.add(classEntry);
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return classList;
	}
	public synchronized ArrayList<String> queryClassOrgId() {
		SQLiteDatabase db = getConnection();
		Cursor c = null;
		ArrayList<String>classOrgId = new ArrayList<String>();
		try {
			// Every ORG_ID in mTableName with no filter, duplicates and nulls included.
			c = db.query(mTableName, new String[] { "ORG_ID"}, null,
					null, null, null, null);
			while (c.moveToNext()) {
				classOrgId.add(c.getString(c.getColumnIndex("ORG_ID")));
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return classOrgId;
	}
	
	/**
	 * @param ID接受人id或者群组id
	 * @return 群组id的未读信息条数
	 */
	public synchronized String queryDesc5(String ID) {
		SQLiteDatabase db = getConnection();
		Cursor c = null;
		String desc5 = "";
		try {

			// Takes the first matching row's desc5 only; "" when nothing matches or the query
			// fails, whereas queryGroupDesc5 returns null in those cases.
			c = db.query(mTableName, new String[] { "desc5" }, "ID = ? ",
					new String[] { ID }, null, null, null);
			if (c.moveToFirst()) {
				 desc5 = c.getString(c.getColumnIndex("desc5"));
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return desc5;
	}
	// 获得我的年级
	public synchronized ArrayList<ClassEntry> queryGradeType(String type) {
		SQLiteDatabase db = getConnection();
		Cursor c = null;
		ArrayList<ClassEntry> temp = new ArrayList<ClassEntry>();
		try {
			// Filters on the type value passed in, unlike queryGradeInfo, which uses a fixed
			// value.
			c = db.query(mTableName, null, "type = ?",
					new String[] { type }, null, null, null);
			while (c.moveToNext()) {
				ClassEntry classEntry = new ClassEntry();
				classEntry.setORG_ID(c.getString(c.getColumnIndex("ORG_ID")));
				classEntry.setORG_NAME(c.getString(c.getColumnIndex("ORG_NAME")));
				classEntry.setTYPE(c.getString(c.getColumnIndex("TYPE")));
				temp.add(classEntry);
			}
		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}

		return temp;
	}

	// 更加年级id获取班级的信息
	public synchronized ArrayList<ClassEntry> queryDesc1(String orgId) {
		SQLiteDatabase db = getConnection();
		Cursor c = null;
		ArrayList<ClassEntry> temp = new ArrayList<ClassEntry>();
		try {
			// Selects the rows whose desc1 equals orgId and copies their ORG_ID, ORG_NAME and
			// TYPE.
			c = db.query(mTableName, null, "desc1 = ?",
					new String[] { orgId }, null, null, null);
			while (c.moveToNext()) {
				ClassEntry classEntry = new ClassEntry();
				classEntry.setORG_ID(c.getString(c.getColumnIndex("ORG_ID")));
				classEntry.setORG_NAME(c.getString(c.getColumnIndex("ORG_NAME")));
				classEntry.setTYPE(c.getString(c.getColumnIndex("TYPE")));
				temp.add(classEntry);
			}
		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}

		return temp;
	}

	// 获取年级们
	public synchronized ArrayList<ClassEntry> queryGradeInfo() {
		SQLiteDatabase db = getConnection();
		Cursor c = null;
		ArrayList<ClassEntry> temp = new ArrayList<ClassEntry>();
		try {
			// Same filter as queryClassBean, but TYPE is stored through setORG_TYPE rather than
			// setTYPE.
			c = db.query(mTableName, new String[] { "ORG_ID", "ORG_NAME", "TYPE" }, "TYPE = '1012'", null, null, null, null);
			
			while (c.moveToNext()) {
				ClassEntry classEntry = new ClassEntry();
				classEntry.setORG_ID(c.getString(c.getColumnIndex("ORG_ID")));
				classEntry.setORG_NAME(c.getString(c.getColumnIndex("ORG_NAME")));
				classEntry.setORG_TYPE(c.getString(c.getColumnIndex("TYPE")));

				temp.add(classEntry);
			}
		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}

		return temp;
	}

	public synchronized String queryChildInfo() {
		SQLiteDatabase db = getConnection();
		Cursor c = null;
		String info = "";
		try {
			c = db.query(mTableName, new String[] { "SNAME", "CHILDORGNAME" }, null, null, null, null, null);

			// Only the first row is used, joined as SNAME + "-" + CHILDORGNAME; no rows or a
			// failure give "".
			if (c.moveToFirst()) {
				String name = c.getString(c.getColumnIndex("SNAME"));
				String childClass = c.getString(c.getColumnIndex("CHILDORGNAME"));
				info = name+"-"+childClass;
			}
		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}

		return info;
	}
	/**
	 * 查询聊天中保存的图片
	 * @return
	 */
	public synchronized ArrayList<ChatPictureBean> queryChatPic(String picpath) {
		SQLiteDatabase db = getConnection();
		Cursor c = null;
		ArrayList<ChatPictureBean> chatPictureBeanLists = new ArrayList<ChatPictureBean>();
		ChatPictureBean chatPictureBean = null;
		String  info = null;
		try {
			// Keeps rows whose desc10 is 'pic' or '.pic' and wraps each INFO value as a picture
			// path.
			c = db.query(mTableName, new String[] { "INFO"}, "(desc10 = 'pic' or desc10 = '.pic')  ", null, null, null, null);
			while (c.moveToNext()) {
				info = c.getString(c.getColumnIndex("INFO"));
				chatPictureBean = new ChatPictureBean();
				chatPictureBean.setPicturePathString(info);
				chatPictureBeanLists.add(chatPictureBean);
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return chatPictureBeanLists;
	}

	/**
	 * 查询群组信息
	 * @return
	 */
	public synchronized List<ChatEy> queryGroupInfo() {
		SQLiteDatabase db = getConnection();
		Cursor c = null;
		List<ChatEy> temp = new ArrayList<ChatEy>();
		try {
			// Every TYPE -1 row of mTableName, copied field for field as in the chat queries.
			c = db.query(mTableName, null, "TYPE = -1  ",
					null, null, null, null);
			while (c.moveToNext()) {
				ChatEy entry = new ChatEy();
				entry.setUser(c.getString(c.getColumnIndex("USER")));
				entry.setName(c.getString(c.getColumnIndex("NAME")));
				entry.setInfo(c.getString(c.getColumnIndex("INFO")));
				entry.setTime(c.getString(c.getColumnIndex("TIME")));
				entry.setId(c.getString(c.getColumnIndex("ID")));
				entry.setType(c.getString(c.getColumnIndex("TYPE")));
				entry.setUserId(c.getString(c.getColumnIndex("USERID")));
				entry.setMessageId(c.getString(c.getColumnIndex("MESSAGEID")));
				entry.setMicTime(c.getString(c.getColumnIndex("MICTIME")));
				entry.setNikeName(c.getString(c.getColumnIndex("NIKENAME")));
				entry.setDelete(c.getString(c.getColumnIndex("ISDELETE")));
				// 备用字段
				entry.setDesc1(c.getString(c.getColumnIndex("desc1")));
				entry.set_id(c.getString(c.getColumnIndex("_id")));
				entry.setDesc10(c.getString(c.getColumnIndex("desc10")));
				entry.setDesc2(c.getString(c.getColumnIndex("desc2")));
				entry.setDesc3(c.getString(c.getColumnIndex("desc3")));
				entry.setDesc4(c.getString(c.getColumnIndex("desc4")));
				entry.setDesc5(c.getString(c.getColumnIndex("desc5")));
				entry.setDesc7(c.getString(c.getColumnIndex("desc7")));
				temp.add(entry);
			}
		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}

		return temp;
	}
     /**
      * 查询孩子的desc1所在班级的信息
      * @return
      */
	public synchronized List<ChildEntry> queryChildDesc1() {
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		try {
			// Reads every row of mTableName and copies the five child columns; an empty table
			// gives an empty list, a failure gives null.
			cursor = db.query(mTableName, null, null, null, null, null, null);
			List<ChildEntry> temp = new ArrayList<ChildEntry>();
			while (cursor.moveToNext()) {
				String SNAME = cursor.getString(cursor.getColumnIndex("SNAME"));
				String SNUMBER = cursor.getString(cursor.getColumnIndex("SNUMBER"));
				String CHILDORGNAME = cursor.getString(cursor.getColumnIndex("CHILDORGNAME"));
				String CHILDORG = cursor.getString(cursor.getColumnIndex("CHILDORG"));
				String	CUID = cursor.getString(cursor.getColumnIndex("CUID"));
		
				ChildEntry childEntry = new ChildEntry();
				childEntry.setSNAME(SNAME);
				childEntry.setSNUMBER(SNUMBER);
				childEntry.setCHILDORGNAME(CHILDORGNAME);
				childEntry.setCHILDORG(CHILDORG);
				childEntry.setCUID(CUID);
				temp.add(childEntry);
			}
			return temp;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * 就孩子的学号列表
	 */
	public synchronized List<String> queryChildSNumber() {
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		try {
			// Every SNUMBER in mTableName in row order; empty table gives an empty list, failure
			// gives null.
			cursor = db.query(mTableName, null, null, null, null, null, null);
			List<String> temp = new ArrayList<String>();
			while (cursor.moveToNext()) {
				String SNUMBER = cursor.getString(cursor.getColumnIndex("SNUMBER"));
				temp.add(SNUMBER);
			}
			return temp;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * 孩子的CUID列表
	 */
	public synchronized List<String> queryChildSCuid() {
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		try {
			// Every CUID in mTableName in row order; empty table gives an empty list, failure
			// gives null.
			cursor = db.query(mTableName, null, null, null, null, null, null);
			List<String> temp = new ArrayList<String>();
			while (cursor.moveToNext()) {
				String CUID = cursor.getString(cursor.getColumnIndex("CUID"));
				temp.add(CUID);
			}
			return temp;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	
	
	public synchronized void close() {
		// getConnection closes any open shared handle and opens a fresh one, which is then closed
		// here, so no handle from this class stays open afterwards.
		SQLiteDatabase database = getConnection();
		database.close();
	}
	
	/**
	 * 按ID查询聊天记录
	 * 
	 * @param infoType
	 * @return
	 */
	public synchronized List<ChatEy> querySystemInfo(String infoType) {
		SQLiteDatabase db = getConnection();
		Cursor c = null;
		List<ChatEy> temp = new ArrayList<ChatEy>();
		try {
			// The ID filter plus GROUP BY ID leaves at most one row, so the list holds zero or one
			// entry.
			c = db.rawQuery(
					"SELECT * FROM T_CHAT where  ID=?  group by ID  order By _id desc",
					new String[] { String.valueOf(infoType) });
			while (c.moveToNext()) {
				ChatEy entry = new ChatEy();
				entry.setUser(c.getString(c.getColumnIndex("USER")));
				entry.setName(c.getString(c.getColumnIndex("NAME")));
				entry.setInfo(c.getString(c.getColumnIndex("INFO")));
				entry.setTime(c.getString(c.getColumnIndex("TIME")));
				entry.setId(c.getString(c.getColumnIndex("ID")));
				entry.setType(c.getString(c.getColumnIndex("TYPE")));
				entry.setUserId(c.getString(c.getColumnIndex("USERID")));
				entry.setMessageId(c.getString(c.getColumnIndex("MESSAGEID")));
				entry.setMicTime(c.getString(c.getColumnIndex("MICTIME")));
				entry.setNikeName(c.getString(c.getColumnIndex("NIKENAME")));
				entry.setDelete(c.getString(c.getColumnIndex("ISDELETE")));
				// 备用字段
				entry.setDesc1(c.getString(c.getColumnIndex("desc1")));
				entry.set_id(c.getString(c.getColumnIndex("_id")));
				entry.setDesc10(c.getString(c.getColumnIndex("desc10")));
				entry.setDesc2(c.getString(c.getColumnIndex("desc2")));
				entry.setDesc3(c.getString(c.getColumnIndex("desc3")));
				entry.setDesc4(c.getString(c.getColumnIndex("desc4")));
				entry.setDesc5(c.getString(c.getColumnIndex("desc5")));
				entry.setDesc7(c.getString(c.getColumnIndex("desc7")));

				temp.add(entry);

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return temp;
	}
	/**
	 * @param childOrg 孩子所在的班级
	 * @return
	 */
	public synchronized ChildEntry  queryChildInfo(String childOrg) {
		SQLiteDatabase db = getConnection();
		Cursor cursor = null;
		try {
			// Reads the fixed CHILD table rather than mTableName; only the first matching child is
			// copied.
			cursor = db.rawQuery("select * from CHILD where CHILDORG = ? ",new String[] { childOrg });
			ChildEntry childEntry = new ChildEntry();
			if (cursor.moveToNext()) {
				String SNAME = cursor.getString(cursor.getColumnIndex("SNAME"));
				String SNUMBER = cursor.getString(cursor.getColumnIndex("SNUMBER"));
				String CHILDORGNAME = cursor.getString(cursor.getColumnIndex("CHILDORGNAME"));
				String CHILDORG = cursor.getString(cursor.getColumnIndex("CHILDORG"));
				String	CUID = cursor.getString(cursor.getColumnIndex("CUID"));
				childEntry.setSNAME(SNAME);
				childEntry.setSNUMBER(SNUMBER);
				childEntry.setCHILDORGNAME(CHILDORGNAME);
				childEntry.setCHILDORG(CHILDORG);
				childEntry.setCUID(CUID);
			}
			System.out.println("");
			// With no match an empty ChildEntry is returned rather than null; null comes only from
			// a failure.
			return childEntry;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
