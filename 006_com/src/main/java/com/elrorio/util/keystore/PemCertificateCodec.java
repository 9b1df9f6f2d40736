package com.elrorio.util.keystore;

import com.elrorio.util.Base64Format;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.ThrowableUtil;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.cert.X509Certificate;

public class PemCertificateCodec implements DataCodec<X509Certificate> {

    private static final String pemFormat;
    private final Provider provider;

    static {
        // the format string is stored masked and unmasked at class load
        char[] chars = "".toCharArray();
        int[] mask = {10, 100, 47, 2, 20, 53, 92};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (19 ^ mask[i % 7]));
        }
        pemFormat = new String(chars).intern();
    }

    public static X509Certificate readCertificate(InputStream in, Provider provider) throws IOException {
        return X509CertificateCodec.readCertificate(in, provider);
    }

    public static void writePemCertificate(X509Certificate certificate, OutputStream stream) throws IOException {
        try {
            String base64Value = Base64Format.formatData(certificate.getEncoded(), 72);
            stream.write(String.format(pemFormat, base64Value).getBytes(StandardCharsets.US_ASCII));
        } catch (Exception e) {
            throw ThrowableUtil.toIOException(e);
        }
    }

    public static PemCertificateCodec withoutProvider() {
        return new PemCertificateCodec(null);
    }

    public static PemCertificateCodec withDefaultProvider() {
        return new PemCertificateCodec(ProviderSource.defaultProvider());
    }

    public PemCertificateCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public X509Certificate read(InputStream in) throws IOException {
        return readCertificate(in, provider);
    }

    @Override
    public void write(X509Certificate data, OutputStream out) throws IOException {
        writePemCertificate(data, out);
    }
}
