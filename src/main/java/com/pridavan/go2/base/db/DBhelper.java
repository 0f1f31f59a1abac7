/*
 * Holds one lazily created SQLiteOpenHelper for the file database.db at version 3, shared through
 * getInstance and released by closeDB. onCreate and onUpgrade do nothing, so the tables and the
 * default COLUMN row exist only after a caller runs initTables and then initData. updateContact
 * rebuilds CONTACT on its own.
 */
package com.pridavan.go2.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridavan.go2.MyApplication;

public class DBhelper extends SQLiteOpenHelper {

	private static final String DB_Name = "database.db";
	private static final int VERSION = 3;
	/**
	 * Built from MyApplication.getInstance(), so the application must be created first; closeDB
	 * resets this to null, so the next getInstance opens a new helper.
	 */
	private static DBhelper dBhelper = null;

	public DBhelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DBhelper(Context context, String name) {
		this(context, name, VERSION);
	}

	public DBhelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	/**
	 * Chains to the name database.db, then version 3, then a null cursor factory.
	 */
	public DBhelper(Context context) {
		this(context, DB_Name);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void updateContact(SQLiteDatabase db) {
		// CONTACT must already exist, since DROP TABLE without IF EXISTS fails otherwise; all its
		// rows are lost, and it is recreated with the same columns that initTables uses.
		StringBuilder sql = new StringBuilder("DROP TABLE CONTACT ;");
		db.execSQL(sql.toString());
		StringBuilder sql1 = new StringBuilder();
		sql1.append(
				"CREATE TABLE IF NOT EXISTS CONTACT (")
				.append("_id integer primary key,").append("org text,")
				.append("clazz text,").append("json text,")
				.append("clazzType integer").append(");");
		db.execSQL(sql1.toString());
	}

	/**
	 * IF NOT EXISTS makes repeat calls leave existing tables and their rows untouched.
	 */
	public void initTables(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append(
				"CREATE TABLE IF NOT EXISTS FAVORITES (")
				.append("_id integer primary key,")
				.append("modelId integer,").append("json text").append(");");
		db.execSQL(sql.toString());
		StringBuilder sql1 = new StringBuilder();
		sql1.append(
				"CREATE TABLE IF NOT EXISTS CONTACT (")
				.append("_id integer primary key,").append("org text,")
				.append("clazz text,").append("json text,")
				.append("clazzType integer").append(");");
		db.execSQL(sql1.toString());
		StringBuilder sql2 = new StringBuilder();
		sql2.append(
				"CREATE TABLE IF NOT EXISTS CONTACT_STATE (")
				.append("_id integer primary key,").append("time text")
				.append(");");
		db.execSQL(sql2.toString());
		StringBuilder sql3 = new StringBuilder();
		// COLUMN uses modelId rather than _id as its primary key, so each modelId can appear only
		// once.
		sql3.append(
				"CREATE TABLE IF NOT EXISTS COLUMN (")
				.append("_id integer,").append("modelId integer primary key,")
				.append("subscribed integer default 0,")
				.append("orderid integer,").append("json text").append(");");
		db.execSQL(sql3.toString());
		StringBuilder sql4 = new StringBuilder();
		sql4.append(
				"CREATE TABLE IF NOT EXISTS MESSAGE (")
				.append("_id integer primary key,")
				.append("modelId integer,").append("columnId integer,")
				.append("json text").append(");");
		db.execSQL(sql4.toString());
		StringBuilder sql5 = new StringBuilder();
		sql5.append(
				"CREATE TABLE IF NOT EXISTS NOTIFICATION (")
				.append("_id integer primary key,")
				.append("modelId integer,").append("json text").append(");");
		db.execSQL(sql5.toString());
	}

	public void initData(SQLiteDatabase db) {
		// 初始化分类表
		ContentValues values = new ContentValues();
		values.clear();
		// The string "-1" is stored as integer -1 under the column's integer affinity, which
		// matches the modelId!=-1 filters in BaseDB.
		values.put("modelId", "-1");
		values.put("subscribed", 1);
		values.put("orderid", 0);
		values.put("json",
				"{\"modelId\":-1,\"name\":\"最新\",\"subscribed\":1,\"orderid\":1}");
		// "column" matches COLUMN because SQLite table names ignore case; a second call collides
		// on the modelId primary key, and insert then returns -1 instead of adding a row.
		db.insert("column", null, values);
	}

	public static synchronized DBhelper getInstance() {
		if (dBhelper == null) {
			dBhelper = new DBhelper(MyApplication.getInstance());
		}
		return dBhelper;
	}

	public static synchronized void closeDB() {
		if (dBhelper != null) {
			dBhelper.close();
			dBhelper=null;
		}
	}
	
	
}
