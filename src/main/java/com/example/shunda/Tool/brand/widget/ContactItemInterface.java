package com.example.shunda.Tool.brand.widget;

/**
 * 供侧边栏扩展接口
 */
public interface ContactItemInterface {
	/**
	 * 返回展示的内容逻辑名称 通过这个返回值进行排序
	 * 
	 * @return
	 */
	public String getItemForIndex();

	/**
	 * 返回单独的一个item的展示文字
	 * 
	 * @return
	 */
	public String getDisplayInfo();

}
