package com.elrorio.util;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.security.PublicKey;

public class PublicKeyCodec implements DataCodec<PublicKey> {

    private final Provider provider;

    public static PublicKey decodeKey(InputStream stream, Provider provider) throws IOException {
        final byte[] bytes = IoUtils.readAll(stream);
        return DataTools.readWithFallback(new MemorySource(bytes),
                new RsaKeyCodec(provider),
                new DsaKeyCodec(provider),
                new EcKeyCodec(provider)
        );
    }

    public static void encodeKey(PublicKey key, OutputStream stream) throws IOException {
        final MemorySource source = new MemorySource();
        DataTools.writeWithFallback(key, source,
                RsaKeyCodec.createWithDefaultProvider(),
                DsaKeyCodec.createWithDefaultProvider(),
                EcKeyCodec.createWithDefaultProvider()
        );
        stream.write(source.toByteArray());
    }

    public static PublicKeyCodec create() {
        return new PublicKeyCodec(null);
    }

    public static PublicKeyCodec createWithDefaultProvider() {
        return new PublicKeyCodec(ProviderRegistry.getProvider());
    }

    public PublicKeyCodec(final Provider provider) {
        this.provider = provider;
    }

    @Override
    public PublicKey read(InputStream stream) throws IOException {
        return decodeKey(stream, provider);
    }

    @Override
    public void write(PublicKey key, OutputStream stream) throws IOException {
        encodeKey(key, stream);
    }
}
