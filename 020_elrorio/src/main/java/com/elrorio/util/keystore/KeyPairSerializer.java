package com.elrorio.util.keystore;

import com.elrorio.util.Guard;
import com.elrorio.util.io.Codec;
import com.elrorio.util.codec.CodecChain;
import com.elrorio.util.codec.ByteSink;
import com.elrorio.util.security.ProviderHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.Provider;

public class KeyPairSerializer implements Codec<KeyPair> {

    private final Provider provider;

    public static KeyPair readKeyPair(InputStream keyIn, Provider p) throws IOException {
        byte[] b = Guard.readAll(keyIn);
        return CodecChain.read(new ByteSink(b),
                new RsaKeyPairSerializer(p),
                new DsaKeyPairSerializer(p),
                new EcKeyPairSerializer());
    }

    public static void writeKeyPair(KeyPair keyPair, OutputStream keyOut) throws IOException {
        ByteSink b = new ByteSink();
        CodecChain.write(keyPair, b,
                RsaKeyPairSerializer.createWithDefaultProvider(),
                DsaKeyPairSerializer.createWithDefaultProvider(),
                EcKeyPairSerializer.create());
        keyOut.write(b.toBytes());
    }

    @Override
    public KeyPair read(InputStream in) throws IOException {
        return readKeyPair(in, this.provider);
    }

    @Override
    public void write(KeyPair keyPair, OutputStream out) throws IOException {
        writeKeyPair(keyPair, out);
    }

    public KeyPairSerializer(Provider p) {
        this.provider = p;
    }

    public static KeyPairSerializer create() {
        return new KeyPairSerializer(null);
    }

    public static KeyPairSerializer createWithDefaultProvider() {
        return new KeyPairSerializer(ProviderHelper.getPreferredProvider());
    }

    private static boolean initialized=false;

    public static void setInitialized(boolean a) {
        KeyPairSerializer.initialized = a;
    }

    public static boolean isInitialized() {
        return KeyPairSerializer.initialized;
    }

    public static boolean isUninitialized() {
        return !isInitialized();
    }

    static {
        if(!isUninitialized())setInitialized(true);
    }
}
