package com.elrorio.keystore.io;

import com.elrorio.util.Checks;
import com.elrorio.util.StreamUtils;
import com.elrorio.io.stream.ConfigurableStreamEndpoint;
import com.elrorio.io.stream.Deserializer;
import com.elrorio.io.stream.StreamPair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Arrays;

/**
 * Represents a javakeystore {@link KeyStore} source.
 * Reading tries each loader in turn and returns the first keystore that loads.
 */
public class KeyStoreResource implements ConfigurableStreamEndpoint<KeyStore> {

    private final StreamPair source;
    private final String password;
    private final Deserializer<KeyStore>[] loaders;

    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    public KeyStoreResource(StreamPair source, String password, Deserializer<KeyStore>... loaders) {
        Checks.requireNonNull(source);
        this.source = source;
        Checks.requireNonNull((Object) password);
        this.password = password;
        this.loaders = loaders;
    }

    @Override
    public boolean isReadable() {
        return source.isReadable();
    }

    @Override
    public boolean isWritable() {
        return source.isWritable();
    }

    @Override
    public void write(KeyStore obj) throws IOException {
        OutputStream os = source.getOutputStream();
        try {
            obj.store(os, password.toCharArray());
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        } finally {
            StreamUtils.closeQuietly(os);
        }
    }

    @Override
    public KeyStore read() throws IOException {
        for (Deserializer<KeyStore> loader : loaders) {
            try {
                return loadWith(loader);
            } catch (Exception e) {
                continue;
            }
        }
        throw new IOException(strings[0]);
    }

    @Override
    public ConfigurableStreamEndpoint<KeyStore> bind(StreamPair pair) {
        return new KeyStoreResource(pair, password, loaders);
    }

    private KeyStore loadWith(Deserializer<KeyStore> loader) throws Exception {
        InputStream is = source.getInputStream();
        try {
            return loader.deserialize(is);
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }

    @Override
    public String toString() {
        return strings[1] +
                source +
                strings[2] +
                strings[3] +
                Arrays.asList(loaders) +
                '}';
    }

    // unmasks a string stored XOR-masked with a five-value key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 70;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}//KeyStoreResource
