/*
 * Holds a list of OtherFROCItemBean, each an FROCItemBean that adds a name and its own list.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FROCOtherBean implements Serializable {
	private static final long serialVersionUID = -6638631756347085162L;
	
	public ArrayList<OtherFROCItemBean> data;
	public static class OtherFROCItemBean extends FROCItemBean implements Serializable{
		private static final long serialVersionUID = 3070219351953750878L;
		public String name;
		/**
		 * This list belongs to each item and is separate from the outer data list.
		 */
		public ArrayList<FROCItemBean> data;
	}
}
