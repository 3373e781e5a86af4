/*
 * Holds price, subject, out_trade_no, body and bodyInfo, all as strings, including price.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;

public class ProductDetail implements Serializable {
	private static final long serialVersionUID = -7060210544600464472L;
	public String price;
	public String subject;
	public String out_trade_no;
	public String body;
	public String bodyInfo;
}
