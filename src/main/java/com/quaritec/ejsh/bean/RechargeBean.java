/*
 * Holds a success flag and a list of History entries, each pairing a price string with a time
 * string.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RechargeBean implements Serializable {
	private static final long serialVersionUID = -7720088434892000670L;
	public ArrayList<History> data;
	public boolean success;

	@Override
	public String toString() {
		// The list prints through History.toString.
		return "RechargeBean [data=" + data + ", success=" + success + "]";
	}

	/**
	 * History declares no serialVersionUID, so Java derives one from its shape.
	 */
	public static class History implements Serializable {
		public String price;
		public String time;

		@Override
		public String toString() {
			return "History [price=" + price + ", time=" + time + "]";
		}

	}
}
