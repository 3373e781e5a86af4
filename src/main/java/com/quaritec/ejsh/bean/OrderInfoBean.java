/*
 * Summary of one order: its number and address as strings, with price and freight as floats.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;

public class OrderInfoBean implements Serializable {
	private static final long serialVersionUID = 631052720651630750L;
	
	public String orderNum;
	public String address;
	public float price;
	public float freight;
}
