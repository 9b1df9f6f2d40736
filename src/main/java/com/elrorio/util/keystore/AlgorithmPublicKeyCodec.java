package com.elrorio.util.keystore;

import com.elrorio.util.CryptoProviders;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class AlgorithmPublicKeyCodec implements DataCodec<PublicKey> {

    private final String algorithm;
    private final Provider provider;

    private static final int[] MASK = {113, 37, 79, 79, 11, 42, 36};

    private static final String[] algorithmNames;

    // The strings are kept in encoded form and unpacked once when the class is loaded.
    static {
        String[] strings = new String[4];
        int count = unpack("", 3, 82, strings, 0);
        unpack("", 7, 8, strings, count);
        algorithmNames = strings;
    }

    private static int unpack(String packed, int length, int key, String[] target, int index) {
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= key ^ MASK[i % 7];
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    public static PublicKey readWithAlgorithm(InputStream in, String algorithm, Provider provider)
            throws IOException {
        byte[] buf = IoUtils.readBytes(in);
        try {
            X509EncodedKeySpec ks = new X509EncodedKeySpec(buf);
            KeyFactory kf = provider != null
                    ? KeyFactory.getInstance(algorithm, provider)
                    : KeyFactory.getInstance(algorithm);
            return kf.generatePublic(ks);
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static PublicKey readAnyAlgorithm(InputStream in, Provider provider) throws IOException {
        byte[] buf = IoUtils.readBytes(in);
        MemorySource source = new MemorySource(buf);
        DataReader[] readers = {
                new AlgorithmPublicKeyCodec(algorithmNames[0], provider),
                new AlgorithmPublicKeyCodec(algorithmNames[1], provider),
                new AlgorithmPublicKeyCodec(algorithmNames[3], provider),
                new AlgorithmPublicKeyCodec(algorithmNames[2], provider)
        };
        return (PublicKey) DataTools.read(source, readers);
    }

    public static void encodeDer(PublicKey key, OutputStream out)
            throws IOException {
        try {
            out.write(key.getEncoded());
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static AlgorithmPublicKeyCodec newInstance() {
        return new AlgorithmPublicKeyCodec(null, null);
    }

    public static AlgorithmPublicKeyCodec withDefaultProvider() {
        return new AlgorithmPublicKeyCodec(null, CryptoProviders.defaultProvider());
    }

    public AlgorithmPublicKeyCodec(String algorithm, Provider provider) {
        this.algorithm = algorithm;
        this.provider = provider;
    }

    @Override
    public PublicKey read(InputStream in) throws IOException {
        return StringUtils.isNotBlank(algorithm) ?
                readWithAlgorithm(in, algorithm, provider) : readAnyAlgorithm(in, provider);
    }

    @Override
    public void write(PublicKey key, OutputStream out) throws IOException {
        encodeDer(key, out);
    }
}
