package com.elvano.gserversdk.constant;

public class H {
	/**
	 * The endpoint names are appended directly, so the base must end with "/". The system property
	 * gserversdk.url, read once when this class loads, overrides the default.
	 */
	private static final String URL = System.getProperty("gserversdk.url", "https://api.rolecenter.example/mobileRole/");
	public static final String ROLE_LIST = URL + "list";
	public static final String ROLE_DELETE = URL + "del";
	public static final String ROLE_UPDATE = URL + "up";
}
