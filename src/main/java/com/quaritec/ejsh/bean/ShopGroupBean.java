/*
 * Groups ShopCatList entries under a name with int type and size; it is not Serializable.
 */
package com.quaritec.ejsh.bean;

import java.util.ArrayList;

public class ShopGroupBean {
	public int type;
	public int size;
	public String groupName;
	public ArrayList<ShopListBean.ShopCatList> allShop;

}
