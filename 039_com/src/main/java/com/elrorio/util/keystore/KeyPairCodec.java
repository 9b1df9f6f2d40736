package com.elrorio.util.keystore;

import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamUtils;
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

    public static KeyPair readKeyPair(InputStream is, Provider provider) throws IOException {
        byte[] encodedBytes = StreamUtils.toByteArray(is);
        return DataTools.read(new MemorySource(encodedBytes), new RsaKeyPairCodec(provider), new DsaKeyPairCodec(provider));
    }

    public static void writeKeyPair(KeyPair keyPair, OutputStream os) throws IOException {
        MemorySource memorySource = new MemorySource();
        DataTools.write(keyPair, memorySource, RsaKeyPairCodec.create(), DsaKeyPairCodec.create());
        os.write(memorySource.buffer());
    }

    public static KeyPairCodec create() {
        return new KeyPairCodec(null);
    }

    public static KeyPairCodec createWithDefaultProvider() {
        return new KeyPairCodec(SecurityProviders.current());
    }

    public KeyPairCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public KeyPair read(InputStream inputStream) throws IOException {
        return readKeyPair(inputStream, provider);
    }

    @Override
    public void write(KeyPair keyPair, OutputStream outputStream) throws IOException {
        writeKeyPair(keyPair, outputStream);
    }
}
