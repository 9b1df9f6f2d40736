package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

class KeyPairRecordReader implements DataReader<KeyPairRecord> {

    private final DataReader<KeyStore> keyStoreReader;

    private final String alias;

    private final String password;

    private KeyPairRecordReader(DataReader<KeyStore> keyStoreReader, String alias, String password) {
        Parameters.assertNotNull(keyStoreReader);
        this.keyStoreReader = keyStoreReader;
        Parameters.assertNotNull(alias);
        this.alias = alias;
        Parameters.assertNotNull(password);
        this.password = password;
    }

    @Override
    public KeyPairRecord read(InputStream in) throws IOException {
        KeyStore keyStore = this.keyStoreReader.read(in);
        try {
            String alias = (this.alias.length() > 0) ? this.alias : findAlias(keyStore);
            PrivateKey key = (PrivateKey) keyStore.getKey(alias, this.password.toCharArray());
            Certificate[] certChain = keyStore.getCertificateChain(alias);
            PublicKey publicKey = certChain[0].getPublicKey();
            KeyPair keyPair = new KeyPair(publicKey, key);
            return new KeyPairRecord(keyPair, certChain);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private String findAlias(KeyStore keyStore) throws Exception {
        boolean n = KeyOperationsAdapter.isEnabled();
        Enumeration<String> e = (Enumeration<String>) keyStore.aliases();
        while (e.hasMoreElements()) {
            String a = e.nextElement();
            if (!n) return a;
            try {
                String alias = a;
                if (keyStore.isKeyEntry(alias)) return a;
            } catch (Exception e2) {
                throw e2;
            }
            if (!n) break;
        }
        return "";
    }
}
