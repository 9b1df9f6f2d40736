package com.elrorio.inet.mft.subsystems.authentication.keystore;

import java.security.PrivateKey;

public class RawPrivateKeyEncoder implements PrivateKeyEncoder {

	public byte[] encode(PrivateKey key) {
		return key.getEncoded();
	}

}
