package com.elrorio.util.keystore;

import com.elrorio.util.SecurityProviders;
import com.elrorio.util.Exceptions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Strings;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class X509PublicKeyCodec implements DataCodec<PublicKey> {

    public static PublicKey readX509(InputStream input, Provider provider) throws IOException {
        byte[] encoded = StreamUtils.toByteArray(input);
        String[] algorithms = keyAlgorithms;
        return DataTools.readFromSource(
            new MemorySource(encoded),
            new X509PublicKeyCodec(algorithms[2], provider),
            new X509PublicKeyCodec(algorithms[1], provider),
            new X509PublicKeyCodec(algorithms[0], provider)
        );
    }

    public static PublicKey readX509WithAlgorithm(InputStream input, String algorithm, Provider provider) throws IOException {
        byte[] encoded = StreamUtils.toByteArray(input);
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encoded);
            KeyFactory factory;
            if (provider != null) {
                factory = KeyFactory.getInstance(algorithm, provider);
            } else {
                factory = KeyFactory.getInstance(algorithm);
            }
            return factory.generatePublic(keySpec);
        } catch (Exception cause) {
            throw Exceptions.wrap(cause);
        }
    }

    public static void writeX509(PublicKey key, OutputStream output) throws IOException {
        try {
            output.write(key.getEncoded());
        } catch (Exception cause) {
            throw Exceptions.wrap(cause);
        }
    }

    public static X509PublicKeyCodec createDefault() {
        return new X509PublicKeyCodec(null, null);
    }

    public static X509PublicKeyCodec createWithDefaultProvider() {
        return new X509PublicKeyCodec(null, SecurityProviders.getProvider());
    }

    public X509PublicKeyCodec(String algorithm, Provider provider) {
        this.algorithm = algorithm;
        this.provider = provider;
    }

    private final String algorithm;
    private final Provider provider;

    @Override
    public PublicKey read(InputStream input) throws IOException {
        if (Strings.hasText(algorithm)) {
            return readX509WithAlgorithm(input, algorithm, provider);
        }
        return readX509(input, provider);
    }

    @Override
    public void write(PublicKey key, OutputStream output) throws IOException {
        writeX509(key, output);
    }

    // decodes one string constant of this class
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 127;
                    break;
                case 4:
                    key = 40;
                    break;
                case 5:
                    key = 20;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (25 ^ key));
        }
        return new String(chars).intern();
    }

    private final static String[] keyAlgorithms;

    // splits the packed string into length-prefixed parts and decodes each of them
    static {
        String[] strings = new String[3];
        String packed = "";
        int count = 0;
        int start = 0;
        int length = 7;
        while (true) {
            strings[count++] = decode(packed.substring(start, start + length));
            start += length;
            if (start >= packed.length()) {
                break;
            }
            length = packed.charAt(start++);
        }
        keyAlgorithms = strings;
    }

}
