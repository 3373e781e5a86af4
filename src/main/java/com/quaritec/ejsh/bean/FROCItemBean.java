/*
 * One item with code, name, image url, unit and two price fields; FROCOtherBean.OtherFROCItemBean
 * extends it.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;

public class FROCItemBean implements Serializable {
	private static final long serialVersionUID = -5336768736975320054L;
	public String gcode;
	public String gname;
	public String url;
	public String unit;
	public String unitprice;
	/**
	 * unitprice is a String but activityprice is a float, so comparing them needs parsing first.
	 */
	public float activityprice;
	
	@Override
	public String toString() {
		return "FROCBean [gcode=" + gcode + ", gname=" + gname + ", url=" + url
				+ ", unit=" + unit + ", unitprice=" + unitprice
				+ ", activityprice=" + activityprice + "]";
	}
	
}
