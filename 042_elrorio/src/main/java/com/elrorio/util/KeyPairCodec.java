package com.elrorio.util;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.Provider;

public class KeyPairCodec implements DataCodec<KeyPair> {

    private final Provider provider;

    public static KeyPair readKeyPair(InputStream in, Provider provider) throws IOException {
        return DataTools.read(new MemorySource(StreamUtils.readAllBytes(in)), new PublicKeyCodec(provider), new PrivateKeyCodec(provider), new KeyPairFormatCodec());
    }

    public static void writeKeyPair(KeyPair keyPair, OutputStream out) throws IOException {
        MemorySource memorySource = new MemorySource();

        DataTools.write(keyPair, memorySource,
            PublicKeyCodec.createSecure(), PrivateKeyCodec.createSecure(), KeyPairFormatCodec.create());

        out.write(memorySource.getData());
    }

    public static KeyPairCodec newCodec() {
        return new KeyPairCodec(null);
    }

    public static KeyPairCodec newProviderCodec() {
        return new KeyPairCodec(CipherProvider.getProvider());
    }

    public KeyPairCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public KeyPair read(InputStream in) throws IOException {
        return readKeyPair(in, provider);
    }

    @Override
    public void write(KeyPair keyPair, OutputStream out) throws IOException {
        writeKeyPair(keyPair, out);
    }
}
