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

/**
 * {@link KeyPairRecord} reader that uses a given {@link KeyStore} as a data source.
 */
public class KeyPairRecordFromKeyStoreReader implements DataReader<KeyPairRecord> {

    private final DataReader<KeyStore> source;
    private final String alias;
    private final String password;

    /**
     * Constructor with alias and password of key that should be returned.
     *
     * @param source    {@link KeyStore} reader.
     * @param alias     key store alias, may be empty to find the first {@link KeyStore#isKeyEntry(String)}.
     * @param password  key password.
     */
    public KeyPairRecordFromKeyStoreReader(DataReader<KeyStore> source, String alias, String password) {
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertNotNull(alias);
        this.alias = alias;
        Parameters.assertNotNull(password);
        this.password = password;
    }

    @Override
    public KeyPairRecord read(InputStream stream) throws IOException {
        KeyStore keyStore = source.read(stream);
        try {
            String keyAlias = this.alias.length() > 0
                                ? this.alias
                                : findAlias(keyStore);
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyAlias, this.password.toCharArray());
            Certificate[] certificateChain = keyStore.getCertificateChain(keyAlias);
            PublicKey publicKey = certificateChain[0].getPublicKey();
            return new KeyPairRecord(new KeyPair(publicKey, privateKey), certificateChain);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private String findAlias(KeyStore keyStore) throws Exception {
        Enumeration aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = (String) aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                return alias;
            }
        }
        return "";
    }
}
