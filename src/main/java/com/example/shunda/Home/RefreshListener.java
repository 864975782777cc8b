/*
 * Callback contract for a refresh that carries a member id and an attention flag.
 */
package com.example.shunda.Home;

public interface RefreshListener {

	/**
	 * 刷新回调
	 */
	public void onRefresh(String memberid, String attentionflag);
}
