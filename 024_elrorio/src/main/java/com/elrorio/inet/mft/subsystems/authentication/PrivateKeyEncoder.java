package com.elrorio.inet.mft.subsystems.authentication;

import java.security.PrivateKey;

public interface PrivateKeyEncoder {
   public byte[] encode(PrivateKey pk) throws Exception;
}
