/*
 * Groups CateAssistantItemBean entries under a category name; AllCateBean keeps a list of these.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CateAllBean implements Serializable {
	private static final long serialVersionUID = -6964708305561409677L;
	public String category;
	public ArrayList<CateAssistantItemBean> data;
	@Override
	public String toString() {
		// The list prints through ArrayList's toString, which calls each item's toString.
		return "CateAllBean [category=" + category + ", data=" + data + "]";
	}
	
}
