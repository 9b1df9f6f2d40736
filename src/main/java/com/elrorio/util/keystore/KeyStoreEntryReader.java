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

public class KeyStoreEntryReader implements DataReader<KeyPairRecord> {

    private final DataReader<KeyStore> keyStoreReader;
    private final String alias;
    private final String password;

    public KeyStoreEntryReader(DataReader<KeyStore> keyStoreReader, String alias, String password) {
        Parameters.assertNotNull(keyStoreReader);
        this.keyStoreReader = keyStoreReader;
        Parameters.assertNotNull(alias);
        this.alias = alias;
        Parameters.assertNotNull(password);
        this.password = password;
    }

    @Override
    public KeyPairRecord read(InputStream inputStream) throws IOException {

        KeyStore keyStore = keyStoreReader.read(inputStream);
        try {
            String foundAlias = (alias.length() > 0) ? alias : findAlias(keyStore);
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(foundAlias, password.toCharArray());
            Certificate[] certificateChain = keyStore.getCertificateChain(foundAlias);
            PublicKey publicKey = certificateChain[0].getPublicKey();
            return new KeyPairRecord(new KeyPair(publicKey, privateKey), certificateChain);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private String findAlias(KeyStore keyStore) throws Exception {
        for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                return alias;
            }
        }
        return "";
    }

}
