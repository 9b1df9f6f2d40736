package com.elrorio.inet.mft.subsystems.authentication.keystore;

import java.security.PrivateKey;

public class PlainKeyEncoder implements KeyEncoder {

    @Override
    public byte[] encode(PrivateKey privateKey) {
        return privateKey.getEncoded();
    }

}
