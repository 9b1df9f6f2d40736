package com.elrorio.util.keystore;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

public class KeyPairRecordReader implements DataReader<KeyPairRecord> {

    private final DataReader<KeyStore> storeReader;
    private final String alias;
    private final String keyPassword;

    public KeyPairRecordReader(DataReader<KeyStore> storeReader, String alias, String keyPassword) {
        Parameters.assertNotNull(storeReader);
        this.storeReader = storeReader;
        Parameters.assertNotNull(alias);
        this.alias = alias;
        Parameters.assertNotNull(keyPassword);
        this.keyPassword = keyPassword;
    }

    @Override
    public KeyPairRecord read(InputStream in) throws IOException {
        KeyStore keyStore = storeReader.read(in);
        try {
            String keyAlias = (alias.length() > 0) ? alias : findAlias(keyStore);
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyAlias, keyPassword.toCharArray());
            Certificate[] certificates = keyStore.getCertificateChain(keyAlias);
            PublicKey publicKey = certificates[0].getPublicKey();
            KeyPair keyPair = new KeyPair(publicKey, privateKey);
            return new KeyPairRecord(keyPair, certificates);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private String findAlias(KeyStore keyStore) throws Exception {
        for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements();) {
            String keyAlias = aliases.nextElement();
            if (keyStore.isKeyEntry(keyAlias)) {
                return keyAlias;
            }
        }
        return "";
    }

}
