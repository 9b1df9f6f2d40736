package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.Provider;

public class KeyPairCodec implements ReadableCodec<KeyPair> {

    private static int[] cache;

    static {
        if (getCache() != null) {
            setCache(new int[3]);
        }
    }

    public static KeyPair readKeyPair(InputStream in, Provider provider) throws IOException {
        byte[] bytes = StreamUtils.readAllBytes(in);

        ByteArrayDataSource source = new ByteArrayDataSource(bytes);
        return KeyCodecs.readWithFallback(
            source,
            new RsaKeyCodec(provider),
            new DsaKeyCodec(provider),
            new EcKeyCodec()
        );
    }

    public static void writeKeyPair(KeyPair keyPair, OutputStream out) throws IOException {
        ByteArrayDataSource dataSource = new ByteArrayDataSource();
        KeyCodecs.writeWithFallback(
            keyPair,
            dataSource,
            RsaKeyCodec.newInstanceWithProvider(),
            DsaKeyCodec.newInstanceWithProvider(),
            EcKeyCodec.newInstance()
        );

        out.write(dataSource.getData());
    }

    public static KeyPairCodec newInstance() {
        return new KeyPairCodec(null);
    }

    public static KeyPairCodec newInstanceWithProvider() {
        return new KeyPairCodec(CryptoContext.getProvider());
    }

    private final Provider provider;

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

    public static void setCache(int[] cache) {
        KeyPairCodec.cache = cache;
    }

    public static int[] getCache() {
        return cache;
    }
}
