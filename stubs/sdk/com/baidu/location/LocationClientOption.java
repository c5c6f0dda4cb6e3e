// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location): the options
// LocationClient honours (GPS provider use, address lookup); the coordinate type is ignored.
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	boolean isNeedAddress;

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}
}
