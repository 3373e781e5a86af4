/*
 * Response wrapper holding a success flag and a list of CateAssistantItemBean entries.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCateBean implements Serializable{
	private static final long serialVersionUID = 4377348440818061445L;
	public boolean success;
	public ArrayList<CateAssistantItemBean> data;
}
