/*
 * Wraps a success flag and a list of CateAllBean categories.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AllCateBean implements Serializable {
	private static final long serialVersionUID = 8592123667988911711L;
	public ArrayList<CateAllBean> data;
	public boolean success;
	@Override
	public String toString() {
		// Prints only data; success is left out.
		return "AllCateBean [data=" + data + "]";
	}
	
}
