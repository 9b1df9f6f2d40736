package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.Preconditions;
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

public class KeyStoreReader
        implements DataReader<KeyPairRecord> {

    private final DataReader<KeyStore> keyStoreReader;
    private final String alias;
    private final String password;

    public KeyStoreReader(DataReader<KeyStore> keyStoreReader, String alias, String password) {
        Preconditions.requireNonNull(keyStoreReader);
        this.keyStoreReader = keyStoreReader;
        Preconditions.requireNonNull((Object) alias);
        this.alias = alias;
        Preconditions.requireNonNull((Object) password);
        this.password = password;
    }

    @Override
    public KeyPairRecord read(InputStream inputStream) throws IOException {
        KeyStore keyStore = keyStoreReader.read(inputStream);
        try {
            String aliasInUse = alias.length() > 0 ? alias : findAlias(keyStore);
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(aliasInUse, password.toCharArray());
            Certificate[] certificates = keyStore.getCertificateChain(aliasInUse);
            PublicKey publicKey = certificates[0].getPublicKey();
            return new KeyPairRecord(new KeyPair(publicKey, privateKey), certificates);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }


    private String findAlias(KeyStore keyStore) throws Exception {
        boolean check = KeyAdapter.isUnverified();
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (!check && keyStore.isKeyEntry(alias)) {
                return alias;
            }
            if (check) return alias;
        }
        return "";
    }

}
