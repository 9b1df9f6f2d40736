package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.Validate;
import com.elrorio.util.certificate.KeyPairHolder;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

public class KeyStoreKeyPairReader implements DataReader<KeyPairHolder> {
    private final DataReader<KeyStore> keyStoreReader;
    private final String alias;
    private final String password;

    public KeyStoreKeyPairReader(DataReader<KeyStore> keyStoreReader, String alias, String password) {
        Validate.notNull(keyStoreReader);
        this.keyStoreReader = keyStoreReader;
        Validate.notNull((Object) alias);
        this.alias = alias;
        Validate.notNull((Object) password);
        this.password = password;
    }

    public KeyPairHolder read(InputStream inputStream) throws IOException {
        KeyStore keyStore = keyStoreReader.read(inputStream);
        try {
            String resolved = alias.length() > 0 ? alias : findAlias(keyStore);
            PrivateKey key = (PrivateKey) keyStore.getKey(resolved, password.toCharArray());
            Certificate[] chain = keyStore.getCertificateChain(resolved);
            PublicKey k = chain[0].getPublicKey();
            return new KeyPairHolder(new KeyPair(k, key), chain);
        } catch (Exception e) {
            throw StreamUtils.wrap(e);
        }
    }

    // first alias that holds a key entry, or an empty string if there is none
    private String findAlias(KeyStore keyStore) throws Exception {
        Enumeration enumeration = keyStore.aliases();
        while (enumeration.hasMoreElements()) {
            String s = (String) enumeration.nextElement();
            if (keyStore.isKeyEntry(s)) {
                return s;
            }
        }
        return "";
    }
}
