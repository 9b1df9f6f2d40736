package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.keystore.KeyStoreLoader;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

public class KeyStoreKeyPairFormat implements KeyPairFormat {

    private final String keyStoreType;
    private final Provider provider;

    public KeyStoreKeyPairFormat(String keyStoreType, Provider provider) {
        super();
        Parameters.assertNotNull(keyStoreType);
        this.keyStoreType = keyStoreType;
        this.provider = provider;
    }

    @Override
    public KeyPair restoreKeyPair(byte[] keyPairData, String password) throws FormatException {
        int flag = FormatException.getFlag();
        KeyPair keyPair;
        try {
            KeyStore keyStore = KeyStoreLoader.load(new ByteArrayInputStream(keyPairData), keyStoreType, password, provider);
            String alias = findKeyAlias(keyStore);
            Key key = keyStore.getKey(alias, password.toCharArray());
            Certificate[] certChain = keyStore.getCertificateChain(alias);
            PublicKey publicKey = certChain[0].getPublicKey();
            keyPair = new KeyPair(publicKey, (PrivateKey) key);
        } catch (Exception e) {
            throw new FormatException(e);
        }
        if (flag != 0) {
            Parameters.setFlags(new String[1]);
        }
        return keyPair;
    }

    private String findKeyAlias(KeyStore keyStore) throws Exception {
        int check = FormatException.checkFlag();
        for (Enumeration e = keyStore.aliases(); e.hasMoreElements(); ) {
            String name = (String) e.nextElement();
            if (check == 0) {
                return name;
            }
            try {
                if (keyStore.isKeyEntry(name)) {
                    return name;
                }
            } catch (Exception e1) {
                throw passThrough(e1);
            }
            if (check == 0) {
                break;
            }
        }
        return "";
    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
