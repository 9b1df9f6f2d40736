/*
 * Accepts a license only if it is a ServerLicense whose product name is among those given to the
 * constructor. Each failure reaches the caller as a LicenseException. Two message strings are
 * built once at class load.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.License;
import com.elrorio.LicenseException;
import com.elrorio.LicenseValidator;
import com.elrorio.inet.filetransfer.ServerLicense;

import java.util.Arrays;
import java.util.List;

public class ProductLicenseValidator implements LicenseValidator {

	private final List<String> products;
	private static final String[] STRINGS = {decode(toChars("")),
			decode(toChars(""))};

	public ProductLicenseValidator(String... products) {
		// This is a fixed-size list backed by the varargs array; with no products, every license
		// is rejected.
		this.products = Arrays.asList(products);
	}

	public void validate(License license) throws LicenseException {
		try {
			ServerLicense serverLicense = (ServerLicense) license;
			checkProduct(serverLicense.getProduct());
		} catch (Throwable e) {
			throw LicenseException.wrap(e);
		}
	}

	public String toString() {
		// The text is the first constant, then the product list, then a closing brace.
		return STRINGS[0] + products + '}';
	}

	private void checkProduct(String product) throws LicenseException {
		// Matching uses exact, case-sensitive String equality.
		if (!products.contains(product)) {
			throw new LicenseException(STRINGS[1]);
		}
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x73;
		}
		return chars;
	}

	// Decodes the XOR-scrambled string constants
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycle has period five; for example, index 5 wraps back to key 114.
			switch (i % 5) {
				case 0:
					key = 114;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 115;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
