/*
 * Plain data holder for one address: id, contact name and phone, province, city, district, door
 * and addr text, plus a default flag.
 */
package com.quaritec.ejsh.bean;

import java.io.Serializable;

public class AddressInfoBean implements Serializable {
	private static final long serialVersionUID = 4434174500912029495L;
	public int id;
	public String name;
	public String phone;
	public String district;
	public String city;
	public String province;
	public String door;
	public String addr;
	/**
	 * isDefault is an int, not a boolean; nothing here limits its values.
	 */
	public int isDefault;
	@Override
	public String toString() {
		// Lists every field in declaration order.
		return "AddressInfoBean [id=" + id + ", name=" + name + ", phone="
				+ phone + ", district=" + district + ", city=" + city
				+ ", province=" + province + ", door=" + door + ", addr="
				+ addr + ", isDefault=" + isDefault + "]";
	}
}
