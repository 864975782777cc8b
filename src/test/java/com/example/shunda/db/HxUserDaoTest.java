/*
 * Tests the chat-user table through HxUserDao's static calls under Robolectric: two users are
 * saved and read back by chat id, an unknown id reads as null, and updates keyed by chat id change
 * only the fields they set.
 */
package com.example.shunda.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.shunda.entity.HxUserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 环信用户表 through HxUserDao's own static methods.
 */
@RunWith(RobolectricTestRunner.class)
public class HxUserDaoTest {

	@Test
	public void savesFindsAndUpdatesChatUsers() {
		HxUserDao.saveHxUser(user("hx_li", "李雷", "a.png", 1));
		HxUserDao.saveHxUser(user("hx_han", "韩梅梅", "b.png", 0));
		HxUserBean li = HxUserDao.getHxUB("hx_li");
		assertEquals("李雷", li.username);
		assertEquals("a.png", li.headpic);
		assertEquals(1, li.sex);
		assertEquals("韩梅梅", HxUserDao.getHxUB("hx_han").username);
		// An id never saved reads back as null, not as an empty bean.
		assertNull(HxUserDao.getHxUB("hx_nobody"));

		HxUserBean change = new HxUserBean();
		change.huanxinusername = "hx_han";
		change.username = "梅梅";
		change.headpic = "c.png";
		HxUserDao.updateHxUser(change);
		HxUserBean han = HxUserDao.getHxUB("hx_han");
		assertEquals("梅梅", han.username);
		assertEquals("c.png", han.headpic);
		// The update never set memberid, yet the saved m_hx_han remains.
		assertEquals("m_hx_han", han.memberid);
		// Updating hx_han leaves the hx_li row untouched.
		assertEquals("李雷", HxUserDao.getHxUB("hx_li").username);

		// a chat partner known by id alone: nothing to change
		HxUserBean idOnly = new HxUserBean();
		idOnly.huanxinusername = "hx_han";
		HxUserDao.updateHxUser(idOnly);
		assertEquals("梅梅", HxUserDao.getHxUB("hx_han").username);
	}

	/**
	 * The member id is derived from the chat id, so hx_han gets m_hx_han.
	 */
	private static HxUserBean user(String hx, String name, String pic, int sex) {
		HxUserBean hb = new HxUserBean();
		hb.huanxinusername = hx;
		hb.memberid = "m_" + hx;
		hb.username = name;
		hb.headpic = pic;
		hb.sex = sex;
		return hb;
	}
}
