/*
 * Builds the app's SQLite helper, which creates a table for each class in ConstantValue.MODELS
 * through TemplateDAO.
 */
package com.example.shunda.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.shunda.ConstantValue;
import com.example.shunda.MyApplication;
import com.leaf.library.db.TemplateDAO;

/**
 * 数据库工具
 *
 */
public class ShUtils {

	/**
	 * 打开数据库 ConstantValue.DB_NAME（版本 ConstantValue.VERSION），
	 * 按 ConstantValue.MODELS 里每个类的注解建表；升级时删表重建。
	 */
	public static SQLiteOpenHelper getDbhelper() {
		// Each call returns a new helper bound to the application context.
		return new SQLiteOpenHelper(MyApplication.getInstance(), ConstantValue.DB_NAME, null, ConstantValue.VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (Class<?> model : ConstantValue.MODELS) {
					TemplateDAO.createTable(db, model);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				for (Class<?> model : ConstantValue.MODELS) {
					TemplateDAO.dropTable(db, model);
				}
				// The tables are dropped before they are recreated, so any version change wipes
				// all stored rows.
				onCreate(db);
			}
		};
	}
}
