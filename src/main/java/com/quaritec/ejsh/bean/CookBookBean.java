/*
 * Holds a list of recipes, each with an rcode, rname, url and the text fields described inline.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CookBookBean implements Serializable {
	private static final long serialVersionUID = -7524144189806288835L;
	
	public ArrayList<CookBookItemInfo> data;
	/**
	 * CookBookItemInfo declares no serialVersionUID, so Java derives one from its shape.
	 */
	public static class CookBookItemInfo implements Serializable {
		public String rcode;
		public String rname;
		public String staple;// 主料
		public String ingredients;// 辅料
		public String staples;// 调料
		public String practice;// 详细做法
		public String url;
	}
}
