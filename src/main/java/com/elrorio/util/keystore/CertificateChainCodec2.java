package com.elrorio.util.keystore;

import com.elrorio.util.ProviderSource;
import com.elrorio.util.ThrowableUtil;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

public class CertificateChainCodec2 implements DataCodec<Certificate[]> {
    private final Provider provider;

    public static Certificate[] readCertificateChain(InputStream in, Provider provider) throws IOException {
        try {
            CertificateFactory factory = provider != null
                ? CertificateFactory.getInstance(factoryTypes[0], provider)
                : CertificateFactory.getInstance(factoryTypes[1]);
            Collection<? extends java.security.cert.Certificate> collection = factory.generateCertificates(in);
            X509Certificate[] certificates = new X509Certificate[collection.size()];
            int i = 0;
            for (Certificate certificate : collection) {
                certificates[i++] = (X509Certificate) certificate;
            }
            return certificates;
        } catch (Exception ex) {
            throw ThrowableUtil.toIOException(ex);
        }
    }

    public static void writeCertificateChain(Certificate[] certificateChains, OutputStream out) throws IOException {
        for (Certificate cert : certificateChains) {
            X509CertificateCodec.writeCertificate((X509Certificate) cert, out);
        }
    }

    public static CertificateChainCodec2 createDefault() {
        return new CertificateChainCodec2(null);
    }

    public static CertificateChainCodec2 createWithDefaultProvider() {
        return new CertificateChainCodec2(ProviderSource.getProvider());
    }

    public CertificateChainCodec2(Provider provider) {
        this.provider = provider;
    }

    @Override
    public Certificate[] read(InputStream in) throws IOException {
        return readCertificateChain(in, provider);
    }

    @Override
    public void write(Certificate[] certificateChains, OutputStream out) throws IOException {
        writeCertificateChain(certificateChains, out);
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
        int seed = 87;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 25;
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
