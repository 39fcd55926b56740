/*
 * Provides one process-wide object that holds a writable SQLite database and stores search history
 * and a single notification-settings row. Search texts are kept unique and listed highest ID
 * first. Settings are cached in memory; reading them creates and saves a default row when the
 * table is empty, and updates reload the cache from the table.
 */
package com.mimedor.elegantlife.bussinesshelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.components.DBService;
import com.mimedor.elegantlife.models.CustomerSetInfoModels;
import com.mimedor.elegantlife.models.SearchHistoryModels;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 
 * @description 操作sqlite工具类
 * 
 */
public class SqliteHelper {
	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built object.
	 */
	private volatile static SqliteHelper instance = null;
	private DBService dbHelper;
	private SQLiteDatabase db;
	
	private SqliteHelper(Context p_Context) {
		dbHelper = new DBService(p_Context);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Only the Context of the first call is used; later ones are ignored once the instance exists.
	 */
	public static SqliteHelper getInstance(Context p_Context) {
		if (instance == null) {
			synchronized (SqliteHelper.class) {
				if (instance == null) {
					instance = new SqliteHelper(p_Context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 获取搜索记录
	 * @return 搜索记录列表
	 */
	public List<SearchHistoryModels> getSearchHistory(){
		List<SearchHistoryModels> list = new ArrayList<SearchHistoryModels>();  
		// Sorting by ID descending lists the highest IDs first.
		String sql = "select * from searchHistory order by ID desc"; 
		Cursor cursor = db.rawQuery(sql, null);
		try {  
			if(cursor != null){
				cursor.moveToPosition(-1); 
				while (cursor.moveToNext()) {  
					SearchHistoryModels m_SearchHis = new SearchHistoryModels();
					m_SearchHis.setID(cursor.getInt(cursor.getColumnIndex("ID")));
					m_SearchHis.setSearchText(cursor.getString(cursor.getColumnIndex("searchText")));
					list.add(m_SearchHis);
				}
			}
		} catch (Exception e) {
			// An exception stops reading, and the entries gathered so far are returned.
			e.printStackTrace();
		}finally{
			if (cursor != null) {  
				cursor.close(); 
			}
		}		
		return list;
	}
	
	/**
	 * 插入搜索历史
	 * @param p_SearchText 搜索的历史关键词
	 */
	public boolean insertSearchHistory(String p_SearchText){
		String sql = "select searchText from searchHistory where searchText=?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(p_SearchText)});
		try {
			if(cursor != null){
				cursor.moveToPosition(-1); 
				// An identical text already stored returns false without inserting, which keeps
				// each search text unique.
				if (cursor.moveToNext()) {
					return false;
				}else{
					ContentValues values = new ContentValues();
					values.put("searchTime", String.valueOf(System.currentTimeMillis()));
					values.put("searchText", p_SearchText);
					long result = db.insert("searchHistory", null, values);
					// insert returns the new row id, or -1 on failure, so only a positive id
					// counts as success.
					if (result > 0) {
						return true;
					}else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return false;
	}
	
	/**
	 * 清除搜索记录
	 */
	public void clearSearchHistory(){
		db.delete("searchHistory", null, null);
	}
	
	
	/**
	 * Cache of the single settings row; null means it must be read from the table again.
	 */
	private CustomerSetInfoModels CustomerSetInfo = null;
	
	/**
	 * 添加消息推送设置
	 * @param p_Model 消息推送设置信息
	 */
	public void addCustomerSetInfo(CustomerSetInfoModels p_Model){
		// All rows are deleted before the insert, so the table holds at most one settings row.
		db.delete("customersetinfo", null, null);
		ContentValues values = new ContentValues();
		values.put("id", p_Model.getId());
		values.put("msg", p_Model.getMsg());
		values.put("wifi", p_Model.getWifi());
		values.put("guid", p_Model.getGuid());
		db.insert("customersetinfo", null, values);
		CustomerSetInfo = p_Model;
	}
	
	/**
	 * 获取消息推送设置
	 * @return 消息推送设置对象
	 */
	public CustomerSetInfoModels getCustomerSetInfo(){
		if(CustomerSetInfo == null){
			Cursor cur = db.rawQuery(" select * from customersetinfo order by id limit 0,1 ",null);
			while(cur.moveToNext()){
				CustomerSetInfo = new CustomerSetInfoModels();
				CustomerSetInfo.setId(cur.getInt(cur.getColumnIndex("id")));
				CustomerSetInfo.setMsg(cur.getInt(cur.getColumnIndex("msg")));
				CustomerSetInfo.setWifi(cur.getInt(cur.getColumnIndex("wifi"))); 
				CustomerSetInfo.setGuid(cur.getString(cur.getColumnIndex("guid")));
			}
			if(!cur.isClosed())
				cur.close();
			// An empty table gets a default row with id 1, msg and wifi of 1 and a random UUID
			// guid; addCustomerSetInfo saves it and sets the cache.
			if(CustomerSetInfo == null){
				CustomerSetInfoModels temp = new CustomerSetInfoModels();
				temp.setId(1);
				temp.setMsg(1);
				temp.setWifi(1);
				temp.setGuid(String.valueOf(UUID.randomUUID()));
				addCustomerSetInfo(temp);
			}
		}
		return CustomerSetInfo;
	}
	
	/**
	 * 更新消息推送设置
	 * @param p_Model 消息推送设置
	 */
	public void updateCustomerSetInfo(CustomerSetInfoModels p_Model){
		ContentValues values = new ContentValues();
		// A value of -1 means leave that column unchanged.
		if(p_Model.getMsg()!=-1)
			values.put("msg", p_Model.getMsg());
		if(p_Model.getWifi()!=-1)
			values.put("wifi", p_Model.getWifi());
		db.update("customersetinfo", values, "id=?", new String[]{String.valueOf(p_Model.getId())});
		// Clearing the cache forces getCustomerSetInfo to re-read, so the cache reflects the table
		// rather than the passed model.
		CustomerSetInfo = null; 
		CustomerSetInfo =  getCustomerSetInfo();
	}
	
}
