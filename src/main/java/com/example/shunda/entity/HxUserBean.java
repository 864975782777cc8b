/*
 * Maps one row of hx_user_table through the Column-annotated public fields, which HxUserDao
 * inserts, queries and updates; Serializable, so an instance can be passed whole.
 */
package com.example.shunda.entity;

import com.leaf.library.db.annotation.Column;
import com.leaf.library.db.annotation.Table;

import java.io.Serializable;

/**
 * 对方用户 信息数据库 Bean
 *
 */
@Table(name="hx_user_table")
public class HxUserBean implements Serializable {

	private static final long serialVersionUID = 34454666L;
	
	@Column
	public String age;
	@Column
	public String memberid;
	@Column
	public String headpic;
	@Column
	public String huanxinpwd;
	@Column
	public String huanxinusername;
//	用户昵称
	@Column
	public String username;
//	用户性别 1=男 0=女
	@Column
	public int sex;
	
}
