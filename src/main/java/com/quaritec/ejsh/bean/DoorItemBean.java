/*
 * Lists doors as doorId and doorName pairs; it reuses DoorBean's serialVersionUID value, which is
 * allowed since the classes differ.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DoorItemBean implements Serializable {
	private static final long serialVersionUID = 3019801423137016651L;
	public ArrayList<DoorData> data;
	public static class DoorData implements Serializable {
		public int doorId;
		public String doorName;
	}
}
