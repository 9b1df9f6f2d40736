package com.elrorio.util.keystore;

import com.elrorio.util.ProviderSource;
import com.elrorio.util.ThrowableUtil;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class X509CertificateCodec implements DataCodec<X509Certificate> {
    private final Provider provider;

    public static X509Certificate readCertificate(InputStream in, Provider provider) throws IOException {
        try {
            CertificateFactory factory = provider != null
                ? CertificateFactory.getInstance(factoryTypes[1], provider)
                : CertificateFactory.getInstance(factoryTypes[0]);
            return (X509Certificate) factory.generateCertificate(in);
        } catch (Exception ex) {
            throw ThrowableUtil.toIOException(ex);
        }
    }

    public static void writeCertificate(X509Certificate cert, OutputStream out) throws IOException {
        try {
            out.write(cert.getEncoded());
        } catch (Exception ex) {
            throw ThrowableUtil.toIOException(ex);
        }
    }

    public static X509CertificateCodec createDefault() {
        return new X509CertificateCodec(null);
    }

    public static X509CertificateCodec createWithDefaultProvider() {
        return new X509CertificateCodec(ProviderSource.getProvider());
    }

    public X509CertificateCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public X509Certificate read(InputStream input) throws IOException {
        return readCertificate(input, provider);
    }

    @Override
    public void write(X509Certificate certificate, OutputStream output) throws IOException {
        writeCertificate(certificate, output);
    }

    private static final String[] factoryTypes;

    static {
        // Decodes the string table: XOR-masked chunks, each following chunk's length stored before it.
        String[] values = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        int seed = 41;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
            }
            values[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
            } else {
                break;
            }
        }
        factoryTypes = values;
    }
}
