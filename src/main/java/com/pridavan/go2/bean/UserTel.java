/*
 * Holds a contact's name and phone number; the accessors expose the two fields as phone and name.
 */
package com.pridavan.go2.bean;

public class UserTel {
	/** 联系人姓名 **/
	private String friendName;

	/** 联系人电话 **/
	private String friendTel;

	public UserTel() {
		
	}
	
	/**
	 * Takes the phone first, then the name.
	 */
	public UserTel(String phone, String name) {
		this.friendTel = phone;
		this.friendName = name;
	}

	public String getPhone() {
		return friendTel;
	}

	public void setPhone(String phone) {
		this.friendTel = phone;
	}

	public String getName() {
		return friendName;
	}

	public void setName(String name) {
		this.friendName = name;
	}

	@Override
	public String toString() {
		return "PhoneInfo [phone=" + friendTel + ", name=" + friendName + "]";
	}
}
