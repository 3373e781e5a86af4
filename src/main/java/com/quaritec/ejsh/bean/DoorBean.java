/*
 * Two-level tree: each DoorData has a did, a district name and an allChild DoorItemBean listing
 * its doors.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DoorBean implements Serializable {
	private static final long serialVersionUID = 3019801423137016651L;

	public ArrayList<DoorData> data;
	public static class DoorData implements Serializable {
		public int did;
		public String district;
		/**
		 * allChild starts as an empty DoorItemBean, but that bean's own data list is still null.
		 */
		public DoorItemBean allChild=new DoorItemBean();
	}
}
