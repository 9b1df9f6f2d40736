package com.elrorio.util.keystore;

import com.elrorio.util.Parameters;
import com.elrorio.util.ThrowableUtil;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.TextUtil;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.Provider;
import java.security.cert.X509Certificate;

public class CertificateCodec implements DataCodec<X509Certificate> {

    private final String type;
    private final Provider provider;
    private final String password;
    private final String alias;
    private static final String[] STRINGS;

    public static X509Certificate readCertificate(InputStream in, DataReader<KeyStore> keyStoreDataReader, String alias) throws IOException {
        try {
            KeyStore keyStore = keyStoreDataReader.read(in);
            String entryAlias;
            if (TextUtil.isNotBlank(alias))
                entryAlias = alias;
            else
                entryAlias = keyStore.aliases().nextElement();
            X509Certificate certificate = (X509Certificate) keyStore.getCertificate(entryAlias);
            if (certificate == null) {
                throw new IOException(String.format(STRINGS[0], alias));
            }
            return certificate;
        } catch (Exception e) {
            throw ThrowableUtil.toIOException(e);
        }
    }


    public static void writeCertificate(X509Certificate certificate, KeyStore keyStore, String alias, DataWriter<KeyStore> keyStoreDataWriter, OutputStream out) throws IOException {
        try {
            keyStore.setCertificateEntry(alias, certificate);
            keyStoreDataWriter.write(keyStore, out);
        } catch (Exception e) {
            throw ThrowableUtil.toIOException(e);
        }
    }

    public static void writeCertificateWith(X509Certificate certificate, String type, Provider provider, String alias, String password, OutputStream out) throws IOException {
        try {
            writeCertificate(certificate, KeyStoreFactory.newStoreByProvider(type, provider), alias, new KeyStoreCodec(type, password, provider), out);
        } catch (Exception e) {
            throw ThrowableUtil.toIOException(e);
        }
    }

    public static CertificateCodec create(String alias, String password) {
        return new CertificateCodec(STRINGS[2], null, alias, password);
    }

    public static CertificateCodec createWithProvider(String alias, String password) {
        return new CertificateCodec(STRINGS[1], ProviderSource.getProvider(), alias, password);
    }

    public static CertificateCodec createAlt(String alias, String password) {
        return new CertificateCodec(STRINGS[4], null, alias, password);
    }

    public static CertificateCodec createAltWithProvider(String alias, String password) {
        return new CertificateCodec(STRINGS[3], ProviderSource.getProvider(), alias, password);
    }


    public CertificateCodec(String type, Provider provider, String alias, String password) {
        Parameters.assertNotNull(type);
        this.type = type;
        this.provider = provider;
        Parameters.assertNotNull(password);
        this.password = password;
        Parameters.assertNotNull(alias);
        this.alias = alias;
    }

    @Override
    public void write(X509Certificate certificate, OutputStream out) throws IOException {
        writeCertificateWith(certificate, type, provider, alias, password, out);
    }

    @Override
    public X509Certificate read(InputStream in) throws IOException {
        return readCertificate(in, new KeyStoreCodec(type, password, provider), alias);
    }

    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 101;
                    break;
                case 4:
                    key = 39;
                    break;
                case 5:
                    key = 48;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    // Unpacks the length-prefixed encoded segments into the string table.
    static {
        String[] strings = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u001b';
        int index = -1;
        while (true) {
            index++;
            strings[count++] = decode(packed.substring(index, index + segmentLength), 10);
            if ((index += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(index);
        }
        packed = "";
        packedLength = "".length();
        segmentLength = '\u0006';
        index = -1;
        while (true) {
            index++;
            strings[count++] = decode(packed.substring(index, index + segmentLength), 55);
            if ((index += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(index);
        }
        STRINGS = strings;
    }
}
