package com.elrorio.inet.mft.subsystems.authentication;

import java.security.PrivateKey;

public interface KeyEncoder {

    byte[] encode(PrivateKey privateKey) throws Exception;
}
