package com.elrorio.util.keystore;

import com.elrorio.util.Guard;
import com.elrorio.util.io.Codec;
import com.elrorio.util.codec.CodecChain;
import com.elrorio.util.codec.ByteSink;
import com.elrorio.util.security.ProviderHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.security.PublicKey;

public class PublicKeyCodec2 implements Codec<PublicKey> {
    private final Provider provider;

    public static PublicKey readKey(InputStream input, Provider provider) throws IOException {
        byte[] data = Guard.readAll(input);
        return CodecChain.read(
                new ByteSink(data),
                new RSAPublicKeyCodec(provider),
                new DsaPublicKeySerializer(provider),
                new ECPublicKeyCodec(provider)
        );
    }

    public static void writeKey(PublicKey publicKey, OutputStream outputStream) throws IOException {
        ByteSink byteSink = new ByteSink();
        CodecChain.write(publicKey, byteSink, RSAPublicKeyCodec.withDefaultProvider(), DsaPublicKeySerializer.withDefaultProvider(), ECPublicKeyCodec.withDefaultProvider());
        outputStream.write(byteSink.toByteArray());
    }

    public static PublicKeyCodec2 defaultInstance() {
        return new PublicKeyCodec2(null);
    }

    public static PublicKeyCodec2 withDefaultProvider() {
        return new PublicKeyCodec2(ProviderHelper.getPreferredProvider());
    }

    public PublicKeyCodec2(Provider provider) {
        this.provider = provider;
    }

    @Override
    public PublicKey read(InputStream source) throws IOException {
        return readKey(source, provider);
    }

    @Override
    public void write(PublicKey source, OutputStream sink) throws IOException {
        writeKey(source, sink);
    }
}
