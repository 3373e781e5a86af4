/*
 * One entry with rcode, rname and url strings, used in the lists of CateAllBean and MyCateBean.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;

public class CateAssistantItemBean implements Serializable {
	private static final long serialVersionUID = -1263836404124253636L;
	public String rcode;
	public String rname;
	public String url;
	@Override
	public String toString() {
		// Prints all three fields.
		return "CateAssistantItemBean [rcode=" + rcode + ", rname=" + rname
				+ ", url=" + url + "]";
	}
	
}
