/*
 * Opens the app's xgw.db at schema version 1 and creates the search-history table that DbService
 * reads and writes.
 */
package com.lz.localgamexgw.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlLiteHelper extends SQLiteOpenHelper {
	private static final int DBVersion = 1; 
	public final String TABLE_Search="table_search";

    public SqlLiteHelper(Context context)
    {
        super(context, "xgw.db" , null, DBVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
    	db.execSQL("create table if not exists "+TABLE_Search+"(uid integer default 0, words text null, itime integer default 0);");
    }

    /**
     * Does nothing, so raising DBVersion alone leaves existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion)
    {
    }
}
