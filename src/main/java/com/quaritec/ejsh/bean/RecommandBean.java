/*
 * Wraps a success flag and a list of FROCItemBean entries.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommandBean implements Serializable {
	private static final long serialVersionUID = 8592123667988911711L;
	public ArrayList<FROCItemBean> data;
	public boolean success;
	@Override
	public String toString() {
		return "AllCateBean [data=" + data + "]";
	}
	
}
