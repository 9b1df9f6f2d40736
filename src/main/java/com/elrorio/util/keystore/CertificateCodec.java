package com.elrorio.util.keystore;

import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StringUtils;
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

    private final String keyStoreType;

    private final Provider provider;

    private final String password;

    private final String alias;

    public static X509Certificate readCertificate(InputStream in, DataReader<KeyStore> keyStoreCodec, String alias) throws IOException {
        try {
            KeyStore keyStore = keyStoreCodec.read(in);
            String entryAlias = alias;
            if (!StringUtils.isNotBlank(alias)) {
                entryAlias = keyStore.aliases().nextElement();
            }
            X509Certificate cert = (X509Certificate)keyStore.getCertificate(entryAlias);
            if (cert == null) {
                throw new IOException(String.format(typeNames[2], alias));
            }
            return cert;
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static void storeCertificate(X509Certificate cert, KeyStore store, String alias, DataWriter<KeyStore> keyStoreCodec, OutputStream out) throws IOException {
        try {
            store.setCertificateEntry(alias, cert);
            keyStoreCodec.write(store, out);
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static void writeCertificate(X509Certificate cert, String keyStoreType, Provider provider, String alias, String keystorePwd, OutputStream out) throws IOException {
        try {
            KeyStore store = KeyStoreFactory.newFromProvider(keyStoreType, provider);
            DataWriter<KeyStore> writer = new KeyStoreCodec(keyStoreType, keystorePwd, provider);
            storeCertificate(cert, store, alias, writer, out);
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static CertificateCodec createCodec(String alias, String keystorePwd) {
        return new CertificateCodec(typeNames[4], null, alias, keystorePwd);
    }

    public static CertificateCodec createProviderCodec(String alias, String keystorePwd) {
        return new CertificateCodec(typeNames[3], SecurityProviders.current(), alias, keystorePwd);
    }

    public static CertificateCodec createDefaultCodec(String alias, String keystorePwd) {
        return new CertificateCodec(typeNames[0], null, alias, keystorePwd);
    }

    public static CertificateCodec createDefaultProviderCodec(String alias, String keystorePwd) {
        return new CertificateCodec(typeNames[1], SecurityProviders.current(), alias, keystorePwd);
    }

    public CertificateCodec(String keyStoreType, Provider provider, String alias, String password) {
        Parameters.assertNotNull(keyStoreType);
        this.keyStoreType = keyStoreType;
        this.provider = provider;
        Parameters.assertNotNull(password);
        this.password = password;
        Parameters.assertNotNull(alias);
        this.alias = alias;
    }

    @Override
    public void write(X509Certificate cert, OutputStream out) throws IOException {
        writeCertificate(cert, keyStoreType, provider, alias, password, out);
    }

    @Override
    public X509Certificate read(InputStream in) throws IOException {
        DataReader<KeyStore> keyStoreCodec = new KeyStoreCodec(keyStoreType, password, provider);
        return readCertificate(in, keyStoreCodec, alias) ;
    }

    // Decodes the string constants; each entry is preceded by its length.
    static {
        String[] strArr = new String[5] ;
        int count = 0 ;
        String str = "" ;
        int length = str.length() ;
        char partLength = '\u0006';
        int index = -1 ;
        int key = 59;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = str.substring(index, index + partLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            strArr[count++] = new String(chars).intern();
            index += partLength;
            if (index < length) {
                partLength = str.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            str = "";
            length = str.length();
            partLength = '\u0003';
            index = -1;
            key = 98;
            secondPart = true;
        }
        typeNames = strArr;
    }
    private static final String[] typeNames ;
    }
