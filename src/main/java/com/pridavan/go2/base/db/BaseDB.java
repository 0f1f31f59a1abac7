/*
 * Abstract base for table helpers: each subclass names its table through getTableName, and the
 * delete and query methods build SQL on that name against the shared DBhelper database.
 * removeBy(long) and removeSinceId run on a new thread and return before the rows are gone, while
 * the other deletes finish before returning.
 */
package com.pridavan.go2.base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.base.http.IappException;

/**
 * 存储基础知识数据表
 *
 * 
 */
public abstract  class BaseDB {

	public SQLiteDatabase getWsd() {
		return DBhelper.getInstance().getWritableDatabase();
	}
	
	public SQLiteDatabase getRsd() {
		return DBhelper.getInstance().getReadableDatabase();
	}
	
	
	/**
	 * 清空表
	 */
	public void clear(){
		SQLiteDatabase db=getWsd();
		String sql="DELETE FROM "+getTableName()+";";
		db.execSQL(sql);
	}
	
	
	/**
	 * 清空除默认栏目的栏目表
	 */
	public void clearColumnTable(){
		SQLiteDatabase db=getWsd();
		// Keeps the default row with modelId -1 that DBhelper.initData inserts.
		String sql="DELETE FROM "+getTableName()+" where modelId!=-1;";
		db.execSQL(sql);
	}
	/**
	 * 清空所有
	 */
	public void clearAllTable() {
		SQLiteDatabase db = getWsd();
		// Ignores getTableName and empties all six tables, except that COLUMN keeps its modelId -1
		// row.
		String sql[] = { "DELETE FROM FAVORITES;",
				"DELETE FROM CONTACT;",
				"DELETE FROM CONTACT_STATE;",
				"DELETE FROM COLUMN where modelId!=-1;",
				"DELETE FROM MESSAGE;",
				"DELETE FROM NOTIFICATION;" };
		for (int i = 0; i < sql.length; i++) {
			db.execSQL(sql[i]);
		}

	}
	
	/**
	 * 根据modelId删除
	 * @param modelId
	 */
	public void  removeBy(final long modelId){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SQLiteDatabase db = getWsd();
				String sql = "DELETE FROM " + getTableName() + " where modelId = "+modelId+";";
				db.execSQL(sql);
				
				
			}
		}).start();
		
	}

	public void removeBy(String wherecase) {
		SQLiteDatabase db = getWsd();
		// wherecase is inserted verbatim as SQL text, so it must be a complete condition such as
		// modelId = 5.
		String sql = "DELETE FROM " + getTableName() + " where " + wherecase + ";";
		db.execSQL(sql);
	}
	
	
	public abstract String getTableName();

	/**
	 * 指定的表中删除比指定id小的记录
	 * @param sinceId
	 */
	public void removeSinceId(final long sinceId) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SQLiteDatabase db=getWsd();
				// Example: sinceId 100 deletes rows with _id 1 to 99 and keeps 100 and above.
				String sql="DELETE FROM "+getTableName()+" where _id < "+sinceId+";";
				db.execSQL(sql);
				
			}
		}).start();
		
		
	}
	
	/**
	 * 执行查询sql
	 * @param sql
	 * @return
	 * @throws IappException
	 */
	public Cursor query(String sql) throws IappException {
		Cursor c = null;
		try {
			// Any Exception or Error becomes an IappException carrying the sqliteerror string; on
			// success the caller owns the cursor and must close it.
			c = getRsd().rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IappException(MyApplication.getInstance().getString(R.string.sqliteerror));
		} catch (Error e) {
			e.printStackTrace();
			throw new IappException(MyApplication.getInstance().getString(R.string.sqliteerror));
		}
		return c;
	}

}
