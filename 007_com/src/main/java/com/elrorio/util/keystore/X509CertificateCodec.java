package com.elrorio.util.keystore;

import com.elrorio.util.CryptoProviders;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class X509CertificateCodec implements DataCodec<X509Certificate> {

    private final Provider provider;

    private static final int[] MASK = {43, 3, 42, 92, 113, 43, 15};

    private static final String[] typeNames;

    // The strings are kept in encoded form and unpacked once when the class is loaded.
    static {
        String[] strings = new String[2];
        unpack("", 5, 80, strings, 0);
        typeNames = strings;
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

    public static X509Certificate readCertificate(InputStream in, Provider provider)
            throws IOException {
        try {
            CertificateFactory cf = provider != null ?
                    CertificateFactory.getInstance(typeNames[0], provider)
                    : CertificateFactory.getInstance(typeNames[1]);
            return (X509Certificate) cf.generateCertificate(in);
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static void writeCertificate(X509Certificate key, OutputStream out)
            throws IOException {
        try {
            out.write(key.getEncoded());
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static X509CertificateCodec newInstance() {
        return new X509CertificateCodec(null);
    }

    public static X509CertificateCodec withDefaultProvider() {
        return new X509CertificateCodec(CryptoProviders.defaultProvider());
    }

    public X509CertificateCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public X509Certificate read(InputStream in) throws IOException {
        return readCertificate(in, provider);
    }

    @Override
    public void write(X509Certificate data, OutputStream out) throws IOException {
        writeCertificate(data, out);
    }
}
