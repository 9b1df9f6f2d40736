package com.elrorio.inet.mft.subsystems.authentication;

import java.security.PrivateKey;

public class RawPrivateKeyEncoder implements PrivateKeyEncoder {

    @Override
    public byte[] encode(PrivateKey privateKey) {
        return privateKey.getEncoded();
    }
}
