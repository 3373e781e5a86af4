/*
 * Response with a success flag and a Data object that splits ShopCatList entries into delicious
 * and general lists.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopListBean implements Serializable {
	private static final long serialVersionUID = 2665634891050990552L;
	public boolean success;
	public Data data;
	public static class Data implements Serializable{
		private static final long serialVersionUID = -3365829785197750623L;
		public ArrayList<ShopCatList> delicious;
		public ArrayList<ShopCatList> general;
	}
	
	/**
	 * Each entry has an id, price and unitprice floats, gcode, gname and an int number.
	 */
	public static class ShopCatList implements Serializable {
		private static final long serialVersionUID = 1880928895304200673L;
		public int id;
		public float price;
		public float unitprice;
		public String gcode;
		public String gname;
		public int number;
	}
}
