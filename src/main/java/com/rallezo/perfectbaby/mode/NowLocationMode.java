package com.rallezo.perfectbaby.mode;

/**
 * A place the location picker offers: its name and address.
 */
public class NowLocationMode {
	String name;
	String address;

	public NowLocationMode(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

}
