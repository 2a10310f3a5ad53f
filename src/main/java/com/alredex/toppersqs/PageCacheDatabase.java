/*
 * SQLite store named mobapp with two tables: pagecontent caches page HTML by URL with an updateav
 * flag, and loginlog keeps login rows. Each method opens the writable database itself. The writes
 * flag cached pages by setting updateav to 1, add or remove cached pages, and replace the
 * logged-in row of loginlog with a new one.
 */
package com.alredex.toppersqs;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PageCacheDatabase extends SQLiteOpenHelper {

	public PageCacheDatabase(Context context) {
		super(context, "mobapp", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists pagecontent ("
				+ "id integer primary key, pageurl text, " + "pagehtml text, "
				+ "updateav text, timestamp text, nickname text)");
		db
				.execSQL("create table if not exists loginlog (id integer primary key, username text, password text, "
						+ "regid text, userId text, loggedin text, lastlogin text)");

		Log.i("tables", "created");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only pagecontent is dropped and rebuilt on a version change. loginlog survives because
		// onCreate uses create if not exists.
		db.execSQL("DROP TABLE IF EXISTS pagecontent");
		onCreate(db);
	}

	// TO UPDATE STATUS OF AN ENTRY
	public boolean markPagesUpdated(String linkId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("updateav", "1");

		// For example, markPagesUpdated("abc") flags every page whose URL contains abc, because
		// the % wildcards around the bound argument make it a substring match.
		if (!linkId.equals("0")) {
			// DIRECT MATCH WITH LINK
			db.update("pagecontent", cv, "pageurl like ?",
					new String[] { "%" + linkId + "%" });
		}
		// MARK CHANGE IN UNREAD NOTIFICATION FROM CACHE
		db.update("pagecontent", cv, "pageurl like '%get_mNotifs%'", null);
		return true;
	}

	public boolean insertPage(String url, String pageHtml, String updateAv,
			String time, String nickname) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		Log.i("InsertPagexURL", url);
		Log.i("InsertPagexHTML", pageHtml);

		contentValues.put("pageurl", url);
		contentValues.put("pagehtml", pageHtml);
		contentValues.put("updateav", updateAv);
		contentValues.put("timestamp", time);
		contentValues.put("nickname", nickname);

		// insert returns -1 on failure, which becomes false; any row id gives true.
		long status = db.insert("pagecontent", null, contentValues);

		if (status == -1) {
			return false;
		} else {
			return true;
		}
	}

	public boolean insertLoginLog(String username, String password,
			String regid, String userId, String loggedin, String lastLogin) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("username", username);
		contentValues.put("password", password);
		contentValues.put("regid", regid);
		contentValues.put("userId", userId);
		contentValues.put("loggedin", loggedin);
		contentValues.put("lastlogin", lastLogin);

		// Every row with loggedin Yes is removed before the insert, so after a call with loggedin
		// Yes the new row is the only such row.
		this.deleteLoggedInLogs("Hahaha");

		long res = db.insert("loginlog", null, contentValues);

		if (res == -1) {
			Log.i("ErrorinLoginLog", "Ha Ha Ha");
		} else {
			Log.i("ErrorinLoginLog", "no");
		}

		// This method closes the database, which the others do not, and it returns true whatever
		// insert returned; only the log line differs.
		db.close();

		return true;
	}

	public Integer deletePage(String pageurl) {
		SQLiteDatabase db = this.getWritableDatabase();
		Log.i("DeletePagexURL", pageurl);
		// Matches pageurl exactly, unlike the substring match in markPagesUpdated, and returns the
		// number of rows removed.
		return db.delete("pagecontent", "pageurl = ? ", new String[] { pageurl });
	}

	// TO DELETE LOGINLOGS
	public Integer deleteLoggedInLogs(String username) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The username parameter is not bound; the query deletes by loggedin = Yes only and
		// returns the count removed.
		return db.delete("loginlog", "loggedin = ? ", new String[] { "Yes" });
	}

}
