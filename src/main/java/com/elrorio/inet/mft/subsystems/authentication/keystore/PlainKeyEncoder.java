package com.elrorio.inet.mft.subsystems.authentication.keystore;

import java.security.PrivateKey;

public class PlainKeyEncoder implements KeyEncoder
{
    public static boolean flag;

    public byte[] encode(PrivateKey key)
    {
        return key.getEncoded();
    }
}
