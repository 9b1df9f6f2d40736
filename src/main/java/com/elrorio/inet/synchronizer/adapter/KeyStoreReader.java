package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.KeyPairHolder;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

public class KeyStoreReader implements DataReader<KeyPairHolder> {

    private final DataReader<KeyStore> storeReader;
    private final String alias;
    private final String password;

    public KeyStoreReader(DataReader<KeyStore> storeReader, String alias, String password) {
        Preconditions.requireNonNull(storeReader);
        this.storeReader = storeReader;
        Preconditions.requireNonNull((Object) alias);
        this.alias = alias;
        Preconditions.requireNonNull((Object) password);
        this.password = password;
    }

    public KeyPairHolder read(InputStream stream) throws IOException {
        KeyStore keyStore = storeReader.read(stream);

        try {
            String keyAlias = null;

            if (alias.length() > 0) {
                keyAlias = alias;
            } else {
                keyAlias = findAlias(keyStore);
            }

            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyAlias, password.toCharArray());
            Certificate[] certificateChain = keyStore.getCertificateChain(keyAlias);
            PublicKey publicKey = certificateChain[0].getPublicKey();
            return new KeyPairHolder(privateKey, publicKey, certificateChain);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private String findAlias(KeyStore keyStore) throws Exception {
        int[] g = KeyOperations.getGuard();

        Enumeration enumeration = keyStore.aliases();

        String expression;

        while (enumeration.hasMoreElements()) {
            expression = (String) enumeration.nextElement();

            if (g == null) {
                return expression;
            }

            String alias = expression;

            if (keyStore.isKeyEntry(alias)) {
                return alias;
            }

            if (g == null) {
                break;
            }
        }

        expression = "";

        return expression;
    }

}
