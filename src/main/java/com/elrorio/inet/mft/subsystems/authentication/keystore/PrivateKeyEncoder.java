package com.elrorio.inet.mft.subsystems.authentication.keystore;

import java.security.PrivateKey;

public interface PrivateKeyEncoder {
	
	public byte[] encode(PrivateKey key) throws Exception;

}
