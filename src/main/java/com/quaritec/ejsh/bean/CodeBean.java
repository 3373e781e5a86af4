/*
 * Result holder with uid and ucode strings and a success flag; toString prints all three.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;

public class CodeBean implements Serializable {
	private static final long serialVersionUID = 1691058073994151042L;
	public String uid;
	public String ucode;
	public boolean success;

	@Override
	public String toString() {
		return "CodeBean [uid=" + uid + ", ucode=" + ucode + ", success="
				+ success + "]";
	}

}
