/*
 * Response holder with a success flag, a list of strings and a list of SubData entries, each
 * holding one text string.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AllAssistanBean implements Serializable {	
	private static final long serialVersionUID = 913859217762102542L;
	public boolean success;
	/**
	 * Both lists start empty, so a fresh instance never returns null for them.
	 */
	public ArrayList<String> data=new ArrayList<String>();
	public ArrayList<SubData> subData=new ArrayList<SubData>();
	public static class SubData implements Serializable {
		public String text;
	}
}
