package com.elrorio.inet.mft.subsystems.authentication;

import java.security.PrivateKey;

public interface PrivateKeyEncoder {

    byte[] encode(PrivateKey privateKey) throws Exception;
}
