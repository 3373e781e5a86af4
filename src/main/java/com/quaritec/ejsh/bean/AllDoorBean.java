/*
 * Serializable wrapper that holds one DoorBean in its allGroup field.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;

public class AllDoorBean implements Serializable{

	private static final long serialVersionUID = -8060756038296487128L;
	public DoorBean allGroup;
}
