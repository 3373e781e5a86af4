/*
 * Holds a success flag and a list of orders. Each OrderInfo has an id, a long ocode, name,
 * address, an int status, its Goods lines, prices and freight floats, and a time string.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderBean implements Serializable {
	private static final long serialVersionUID = 394896148622551456L;
	public ArrayList<OrderInfo> data;
	public boolean success;

	@Override
	public String toString() {
		// The list prints through each OrderInfo.toString, and that in turn prints the goods list.
		return "OrderBean [data=" + data + ", success=" + success + "]";
	}

	public static class OrderInfo implements Serializable {
		private static final long serialVersionUID = 5667997234309410217L;
		public int id;
		public long ocode;
		public String name;
		public String address;
		public int status;
		public ArrayList<Goods> goods;
		public float prices;
		public float freight;
		public String time;

		@Override
		public String toString() {
			return "OrderInfo [id=" + id + ", ocode=" + ocode + ", name="
					+ name + ", address=" + address + ", status=" + status
					+ ", goods=" + goods + ", prices=" + prices + ", freight="
					+ freight + ", time=" + time + "]";
		}

	}

	/**
	 * Goods has no toString override, so entries print in Object's default class-and-hash form;
	 * gamounts is a String while price and prices are floats.
	 */
	public static class Goods implements Serializable {
		private static final long serialVersionUID = -6919563817654041577L;
		public String gcode;
		public String gname;
		public float price;
		public float prices;
		public String gamounts;
	}
}
