/*
 * Stores and looks up rows of hx_user_table through a lazily created, shared HxUserDao built on
 * ShUtils' database helper. The static methods insert a HxUserBean, fetch the first row matching a
 * huanxinusername, or update only the non-empty username and headpic of matching rows.
 */
package com.example.shunda.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.example.shunda.entity.HxUserBean;
import com.leaf.library.db.TemplateDAO;

import java.util.List;

/**
 * 环信用户 表
 *
 */
public class HxUserDao extends TemplateDAO<HxUserBean,String> {

	private static HxUserDao dao;

	public HxUserDao() {
		super(ShUtils.getDbhelper());
	}
	
	private static HxUserDao getDao(){
		if (dao==null) {
			dao=new HxUserDao();
		}
		return dao;
	}
	
	/**
	 * 保存环信用户信息
	 * @param hb
	 */
	public static void saveHxUser(HxUserBean hb) {
		getDao().insert(hb);
	}
	
	/**
	 * 按 环信的 id 去查找环信用户信息
	 * @param huanxinusername
	 */
	public static HxUserBean getHxUB(String huanxinusername) {
		String selection = "huanxinusername=?";
		String[] selectionArgs = {huanxinusername};
		List<HxUserBean> list = getDao().find(null,selection,selectionArgs,null,null,null,null);
		// If several rows share the id only the first returned is used; no match yields null.
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	/**
	 * 按 环信的 id 去 修改 用户名称跟 头像 来 更新 环信用户信息
	 * @param hb
	 */
	public static void updateHxUser(HxUserBean hb) {
		SQLiteDatabase db = getDao().getWritableDatabase();
		ContentValues values = new ContentValues();
		 if (!TextUtils.isEmpty(hb.username)) {
			 values.put("username", hb.username);
		 }
		 if (!TextUtils.isEmpty(hb.headpic)) {
			 values.put("headpic", hb.headpic);
		 }
		 // Empty or null fields are left out so they never overwrite stored values; with both
		 // empty no update runs.
		 if (values.size() > 0) {
			 db.update(getDao().getTableName(), values, "huanxinusername=?", new String[]{hb.huanxinusername});
		 }
	}
}
