/*
 * Stand-in for the licence manager of the flow server (asteria.license), which no part holds.
 * It refuses: it holds no valid licence.
 */
package com.pelvonia.asteria.license;

/**
 * The licence manager: the valid licences of the server. This stand-in holds none.
 */
public class ALM {

	private static final LicenseKey[] NO_KEYS = new LicenseKey[0];

	private ALM() {
	}

	/** Reads the licences again (there are none to read here). */
	public static void reload() {
	}

	/** The valid licence keys: none. */
	public static LicenseKey[] getLicenseKeys() {
		return NO_KEYS;
	}

	/** The display names of the licensed options of the kind, in the locale: none. */
	public static String[] getLicenseDispNames(int kind, String locale) {
		return new String[0];
	}
}
