package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.Provider;

/**
 * Reads and writes key pairs.
 */
public class KeyPairSerializer implements ReadWriter<KeyPair> {

    private final Provider provider;
    public static int verbose;

    public static KeyPair readKeyPair(final InputStream stream, Provider provider) throws IOException {
        final byte[] bytes = StreamUtils.readAllBytes(stream);
        return KeyPairFormat.decode(new ByteArrayStreamSource(bytes), new KeyPairCodec(provider), new DsaKeyPairCodec(provider));
    }

    public static void writeKeyPair(final KeyPair packet, final OutputStream stream) throws IOException {
        final ByteArrayStreamSource streamSource = new ByteArrayStreamSource();
        KeyPairFormat.encode(packet, streamSource, KeyPairCodec.create(), DsaKeyPairCodec.create());
        stream.write(streamSource.getData());
    }

    public static KeyPairSerializer forNoProvider() {
        return new KeyPairSerializer(null);
    }

    public static KeyPairSerializer withDefaultProvider() {
        return new KeyPairSerializer(Providers.defaultProvider());
    }

    public KeyPairSerializer(Provider provider) {
        this.provider = provider;
    }

    @Override
    public KeyPair read(InputStream stream) throws IOException {
        return readKeyPair(stream, provider);
    }

    @Override
    public void write(KeyPair packet, OutputStream stream) throws IOException {
        writeKeyPair(packet, stream);
    }
}
