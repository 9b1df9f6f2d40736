/*
 * Stand-in for the licence manager of the flow server (asteria.license), which no part holds.
 * It refuses: the keys are checked against the maker's signature, which this build does not
 * hold, so no key is ever accepted as valid here, and none is made.
 */
package com.pelvonia.asteria.license;

/**
 * A licence key. Constructing one checks the key; this stand-in accepts none.
 */
public class LicenseKey {

	private final String _key;

	/**
	 * Checks the key.
	 * @throws LicenseException always: no licence key can be verified in this build
	 */
	public LicenseKey(String key) throws LicenseException {
		_key = key;
		throw new LicenseException("No valid licence: licence keys cannot be verified in this installation");
	}

	/** The kind of product the key licenses (none: no key is valid here). */
	public String getProductType() {
		return null;
	}

	/** The name of the licensed product (none: no key is valid here). */
	public String getProductName() {
		return null;
	}

	/** The expiry date in the format (none: no key is valid here). */
	public String getExpiryDateByString(String format) {
		return null;
	}

	@Override
	public String toString() {
		return String.valueOf(_key);
	}
}
