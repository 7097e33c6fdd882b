/*
 * Holds a device's id, name and OS version, all set once in the constructor. The getters expose
 * the name and version, and toString prints all three fields.
 */
package com.quararex.woa;

/**
 * 拦截短信的设备
 */
public class InterceptDevice {

	private int id;
	private String device;
	private String osVersion;

	public InterceptDevice(int id, String device, String osVersion) {
		this.id = id;
		this.device = device;
		this.osVersion = osVersion;
	}

	public String getDevice() {
		return device;
	}

	public String getOsVersion() {
		return osVersion;
	}

	@Override
	public String toString() {
		return "InterceptDevice[id=" + id + ", device=" + device + ", osVersion=" + osVersion + "]";
	}
}
