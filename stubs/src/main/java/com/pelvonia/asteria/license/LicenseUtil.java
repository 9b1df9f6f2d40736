/*
 * Stand-in for the licence helpers of the flow server (asteria.license), which no part holds.
 * It refuses: no licence is valid and no licence key is stored.
 */
package com.pelvonia.asteria.license;

import java.io.IOException;

/**
 * The licence helpers. This stand-in knows no licence: no key is installed, no plan is licensed
 * and storing a key is refused.
 */
public class LicenseUtil {

	private LicenseUtil() {
	}

	/** The installed licence key: none (an empty text). */
	public static String readLicenseKey() {
		return "";
	}

	/**
	 * Installs the licence key.
	 * @throws IOException always: this installation stores no licence key
	 */
	public static void addLicenseKey(String key) throws IOException {
		throw new IOException("No licence manager: the licence key cannot be installed");
	}

	/** The id of the licensed plan ("plan-standard", ...): none, null. */
	public static String getLicensePlan() {
		return null;
	}

	/** Whether a plan of the standard level or above is licensed: no. */
	public static boolean hasLicenseAboveStandard() {
		return false;
	}

	/** Whether the installed licences grant all the option bits (an adapter's licence bits): no. */
	public static boolean hasLicenseBits(int bits) {
		return false;
	}
}
