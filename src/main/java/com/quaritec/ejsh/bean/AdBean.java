/*
 * Holds a list of ad entries, each with gcode, pcode and url strings.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AdBean implements Serializable {

	private static final long serialVersionUID = 7258420277639648890L;
	
	public ArrayList<AdItemBean> data;

	/**
	 * AdItemBean declares no serialVersionUID, so Java derives one from its shape.
	 */
	public static class AdItemBean implements Serializable {
		public String gcode;
		public String pcode;
		public String url; 
	}
}
