package com.elrorio.inet.mft.subsystems.authentication.keystore;

import java.security.PrivateKey;

public interface KeyEncoder
{
    byte[] encode(PrivateKey key) throws Exception;
}
