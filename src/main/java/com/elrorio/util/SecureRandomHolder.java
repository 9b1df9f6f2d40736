package com.elrorio.util;

import java.security.SecureRandom;

class SecureRandomHolder {

	private static final SecureRandom random = createSecureRandom();

	private SecureRandomHolder() {
	}

	private static SecureRandom createSecureRandom() {
		try {
			return CryptoProviders.getSecureRandom();
		}
		catch (Exception e) {
			return new SecureRandom();
		}
	}

	static SecureRandom getRandom() {
		return random;
	}

}
