package com.elrorio.inet.mft.subsystems.authentication;

import java.security.PrivateKey;

public class RawKeyEncoder implements KeyEncoder {

    @Override
    public byte[] encode(PrivateKey privateKey) {
        return privateKey.getEncoded();
    }
}
