/*
 * Serializable wrapper around a list of FROCItemBean entries.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FROCBean implements Serializable {
	private static final long serialVersionUID = 3137574303794749599L;
	public ArrayList<FROCItemBean> data;
	
}
