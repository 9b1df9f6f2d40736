package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.Providers;

import java.security.Provider;

public class PublicKeys {

    private PublicKeys() {
    }

    public static PublicKeyCodec init(PublicKeyCodec codec) {
        return init(codec, Providers.defaultProvider());
    }

    public static PublicKeyCodec init(PublicKeyCodec codec, String provider) {
        codec.set(new PublicKeyCodec.Entry(KeyType.RSA, RsaPublicKeyCodec.codecFor(provider)));
        codec.set(new PublicKeyCodec.Entry(KeyType.DSA, DsaPublicKeyCodec.codecFor(provider)));
        return codec;
    }

    public static PublicKeyCodec init(PublicKeyCodec codec, Provider provider) {
        codec.set(new PublicKeyCodec.Entry(KeyType.RSA, RsaPublicKeyCodec.codecFor(provider)));
        codec.set(new PublicKeyCodec.Entry(KeyType.DSA, DsaPublicKeyCodec.codecFor(provider)));
        return codec;
    }
}
