// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one fix as LocationClient
// builds it from android.location (coordinates, accuracy, geocoded address and province).
package com.baidu.location;

public class BDLocation {

	/** The Baidu SDK reports this for latitude and longitude when there is no fix. */
	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	float radius;
	String addrStr;
	String province;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}
}
