/* Stand-in for the Baidu location SDK (served by no registry): a location fix, here only its city. */
package com.baidu.location;

public class BDLocation {
	private final String city;

	public BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
