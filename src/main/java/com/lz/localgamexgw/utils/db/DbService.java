/*
 * Keeps each user's search history in a local SQLite table and returns it newest first. Every
 * public method gets the shared connection through getWriteDatabase and works inside a transaction
 * that commits only if setTransactionSuccessful is reached. It then releases the connection
 * through dbclose in finally. The counter shared by that pair lets calls nest, as insertSearchWord
 * does through queryCnt and excuteSql. Errors are printed and swallowed, so callers get default
 * results instead of exceptions.
 */
package com.lz.localgamexgw.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgamexgw.utils.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DbService {
	private Context mContext;
	private static DbService instance;
	private SqlLiteHelper mSql;
	/**
	 * insertSearchWord and querySearchList re-read this from AccountManager, so each call uses the
	 * current account. It goes unquoted into the SQL text.
	 */
	private String mStringUserid;
	private Gson mGson=new Gson();

	
	/**
	 * Creates the single instance on first use. The context given then is kept, and contexts
	 * passed later are ignored.
	 */
	public static DbService getInstance(Context context)
	{
		if (instance==null) {
			instance=new DbService(context);
		}
		return instance;
	}
	private DbService(Context context) {
		mSql=new SqlLiteHelper(context);
		mOpenCounter = new AtomicInteger();
		mContext=context;
	}
	
	private SQLiteDatabase mDatabase;
	private AtomicInteger mOpenCounter;

	
	/**
	 * Returns the first column of the first row, e.g. 3 from a count query. It returns 0 when
	 * there is no row or the query fails.
	 */
	public int queryCnt(String sql)
	{
		int ret=0;
		Cursor cursor=null;
		SQLiteDatabase db  = getWriteDatabase();
		db.beginTransaction();
		try {
			cursor  = db.rawQuery(sql, null);
			cursor.move(-1);
			while (cursor.moveToNext()) {
				ret=cursor.getInt(0);
				break;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.endTransaction();
			dbclose(cursor);
		}
		return ret;
	}
	public void excuteSql(String sql)
	{
		SQLiteDatabase db  = getWriteDatabase();
		db.beginTransaction();
		try {
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.endTransaction();
			dbclose(null);
		}
	}

	public int insertSearchWord(String words){
		if (TextUtils.isEmpty(words)) return -1;
		mStringUserid = AccountManager.getInstance(mContext).getUserid();
		String escapedWords = DatabaseUtils.sqlEscapeString(words);
		// Deleting an existing copy first keeps each word once per user and lets the new itime
		// move it to the top of querySearchList. sqlEscapeString wraps the text in single quotes
		// and doubles inner ones, so it's becomes 'it''s'.
		if (queryCnt("select count(1) from "+mSql.TABLE_Search+" where uid="+mStringUserid+" and words="+escapedWords)>0) {
			excuteSql("delete from "+mSql.TABLE_Search+" where uid="+mStringUserid+" and words="+escapedWords);
		}
		int ret=-1;
		SQLiteDatabase db  = getWriteDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			int itime = (int) (System.currentTimeMillis()/1000);
			values.put("uid", mStringUserid);
			values.put("itime", itime);
			values.put("words", words);
			long rowId = db.insert(mSql.TABLE_Search,null, values);
			db.setTransactionSuccessful();
			// Returns 1 on success. It stays -1 when insert reports failure or an exception is
			// thrown before this line.
			ret = rowId == -1 ? -1 : 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.endTransaction();
			dbclose(null);
		}
		return ret;
	}

	public List<String> querySearchList() {
		mStringUserid = AccountManager.getInstance(mContext).getUserid();
		List<String> ret=new ArrayList<>();
		Cursor cursor = null;
		SQLiteDatabase db  = getWriteDatabase();
		db.beginTransaction();
		try {
			String sql = "select * from "+mSql.TABLE_Search+" where uid="+mStringUserid+" order by itime desc;";
			cursor  = db.rawQuery(sql, null);
			cursor.move(-1);
			while (cursor.moveToNext()) {
				int columnIndex = cursor.getColumnIndex("words");
				if (columnIndex >= 0) {
					ret.add(cursor.getString(columnIndex));
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.endTransaction();
			dbclose(cursor);
		}
		return ret;
	}

	/**
	 * Removes every row of the search table for all users, not only the current one. clearTable
	 * runs the same statement.
	 */
	public void clearSearch() {
		SQLiteDatabase db  = getWriteDatabase();
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM "+"" + mSql.TABLE_Search + "");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.endTransaction();
			dbclose(null);
		}
	}

	public void clearTable() {
		SQLiteDatabase db  = getWriteDatabase();
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM "+"" + mSql.TABLE_Search + "");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.endTransaction();
			dbclose(null);
		}
	}

	/**
	 * Only the caller that raises the counter from 0 to 1 opens the connection. Later callers
	 * share it until dbclose brings the count back to 0.
	 */
	private synchronized SQLiteDatabase getWriteDatabase() {
		if (mOpenCounter.incrementAndGet() == 1) {
			// Opening new database
			mDatabase = mSql.getWritableDatabase();
		}
		return mDatabase;
	}
	
    /**
     * Each call must match exactly one getWriteDatabase. The cursor is always closed; the database
     * only when the count reaches zero.
     */
    private synchronized void dbclose(Cursor cursor) {
        {
            if(cursor!=null&&!cursor.isClosed()) cursor.close();
            if(mOpenCounter.decrementAndGet() == 0) {
                // Closing database
            	if(mDatabase!=null)
            	{
            		mDatabase.close();
            	}
            }
        }
    }
}
