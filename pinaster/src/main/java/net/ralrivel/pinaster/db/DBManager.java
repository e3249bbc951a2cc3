/*
 * Eagerly created singleton; onInit fetches and stores the shared DbOpenHelper instance for later
 * use.
 */
package net.ralrivel.pinaster.db;

import android.content.Context;

public class DBManager {
	private DbOpenHelper dbHelper;
	
	private static DBManager dbMgr = new DBManager();

	void onInit(Context context){
		dbHelper = DbOpenHelper.getInstance();

	}
	
	/**
	 * 获取DB对象实例
	 * @return
	 */
	public static synchronized DBManager getInstance(){
		return dbMgr;
	}

	

}
