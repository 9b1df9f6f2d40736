package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.util.security.SecurityProviders;

import java.security.Provider;

public class PublicKeys {

    public static PublicKeyCodec init(PublicKeyCodec codec) {
        return init(codec, SecurityProviders.getDefaultProvider());
    }

    public static PublicKeyCodec init(PublicKeyCodec codec, String provider) {
        codec.set(new PublicKeyCodec$Entry(KeyType.RSA, RsaPublicKeyCodec.codecFor(provider)));
        codec.set(new PublicKeyCodec$Entry(KeyType.DSA, DsaPublicKeyCodec.codecFor(provider)));
        return codec;
    }

    public static PublicKeyCodec init(PublicKeyCodec codec, Provider provider) {
        codec.set(new PublicKeyCodec$Entry(KeyType.RSA, RsaPublicKeyCodec.codecFor(provider)));
        codec.set(new PublicKeyCodec$Entry(KeyType.DSA, DsaPublicKeyCodec.codecFor(provider)));
        return codec;
    }

    private PublicKeys() {}
}
