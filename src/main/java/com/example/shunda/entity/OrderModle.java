/*
 * Holds seventeen String fields with a getter and setter apiece and no other logic. Fourteen come
 * in matching pairs that differ only by an "a" or "p" prefix, such as aage and page, asex and
 * psex, or amemberid and pmemberid. The other three, timeshow, orderflag and ordermsgid, have no
 * partner. Fields and accessors are interleaved, which has no effect on behaviour.
 */
package com.example.shunda.entity;

/**
 *
 *  订单Modle 
 *
 */
public class OrderModle {
	private String aage;
	private String aattentionflag;
	private String amemberheadpic;
	private String ahuanxinusername;
	private String amemberid;
	private String asex;
	private String ausername;
	/**
	 * The psex accessors appear ahead of the field they use; member order has no effect in Java.
	 */
	public String getPsex() {
		return psex;
	}
	public void setPsex(String psex) {
		this.psex = psex;
	}
	/**
	 * Every field starts as null, since there are no initializers or constructor, and stays null
	 * until its setter runs.
	 */
	private String pusername;
	private String page;
	private String phuanxinusername;
	private String psex;
	public String getAage() {
		return aage;
	}
	public void setAage(String aage) {
		this.aage = aage;
	}
	public String getAattentionflag() {
		return aattentionflag;
	}
	public void setAattentionflag(String aattentionflag) {
		this.aattentionflag = aattentionflag;
	}
	public String getPattentionflag() {
		return pattentionflag;
	}
	public void setPattentionflag(String pattentionflag) {
		this.pattentionflag = pattentionflag;
	}
	private String pattentionflag;
	public String getAsex() {
		return asex;
	}
	public void setAsex(String asex) {
		this.asex = asex;
	}
	public String getAusername() {
		return ausername;
	}
	public void setAusername(String ausername) {
		this.ausername = ausername;
	}
	public String getPusername() {
		return pusername;
	}
	public void setPusername(String pusername) {
		this.pusername = pusername;
	}
	/**
	 * getPage returns the page field, the p-prefixed partner of aage, as plain text.
	 */
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getPhuanxinusername() {
		return phuanxinusername;
	}
	public void setPhuanxinusername(String phuanxinusername) {
		this.phuanxinusername = phuanxinusername;
	}
	public String getAhuanxinusername() {
		return ahuanxinusername;
	}
	public void setAhuanxinusername(String ahuanxinusername) {
		this.ahuanxinusername = ahuanxinusername;
	}
	public String getAmemberid() {
		return amemberid;
	}
	public void setAmemberid(String amemberid) {
		this.amemberid = amemberid;
	}
	public String getTimeshow() {
		return timeshow;
	}
	public void setTimeshow(String timeshow) {
		this.timeshow = timeshow;
	}
	public String getPmemberid() {
		return pmemberid;
	}
	public void setPmemberid(String pmemberid) {
		this.pmemberid = pmemberid;
	}
	public String getOrderflag() {
		return orderflag;
	}
	public void setOrderflag(String orderflag) {
		this.orderflag = orderflag;
	}
	public String getPmemberheadpic() {
		return pmemberheadpic;
	}
	public void setPmemberheadpic(String pmemberheadpic) {
		this.pmemberheadpic = pmemberheadpic;
	}
	public String getOrdermsgid() {
		return ordermsgid;
	}
	public void setOrdermsgid(String ordermsgid) {
		this.ordermsgid = ordermsgid;
	}
	/**
	 * No field is validated, so orderflag and both attention flags hold whatever text was last
	 * set.
	 */
	private String timeshow;
	private String pmemberid;
	private String orderflag;
	private String pmemberheadpic;
	private String ordermsgid;
	public String getAmemberheadpic() {
		return amemberheadpic;
	}
	public void setAmemberheadpic(String amemberheadpic) {
		this.amemberheadpic = amemberheadpic;
	}
}
