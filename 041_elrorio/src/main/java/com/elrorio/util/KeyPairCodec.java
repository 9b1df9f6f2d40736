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

    public static KeyPair readKeyPair(InputStream stream, Provider provider) throws IOException {
        byte[] fileData = StreamUtils.readAllBytes(stream);
        return DataTools.read(
                new MemorySource(fileData),
                new RsaKeyPairCodec(provider),
                new DsaKeyPairCodec(provider)
        );
    }

    public static void writeKeyPair(KeyPair keyPair, OutputStream stream) throws IOException {
        MemorySource memoryTarget = new MemorySource();
        DataTools.write(
                keyPair,
                memoryTarget,
                RsaKeyPairCodec.newWithoutProvider(),
                DsaKeyPairCodec.withoutProvider()
        );
        stream.write(memoryTarget.getData());
    }

    public static KeyPairCodec newWithoutProvider() {
        return new KeyPairCodec(null);
    }

    public static KeyPairCodec newWithDefaultProvider() {
        return new KeyPairCodec(ProviderRegistry.defaultProvider());
    }

    public KeyPairCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public KeyPair read(InputStream stream) throws IOException {
        return readKeyPair(stream, provider);
    }

    @Override
    public void write(KeyPair keyPair, OutputStream stream) throws IOException {
        writeKeyPair(keyPair, stream);
    }
}
