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

class KeyStoreKeyPairReader implements DataReader<KeyPairRecord> {
    private final DataReader<KeyStore> keyStoreReader;
    private final String alias;
    private final String password;

    private KeyStoreKeyPairReader(DataReader<KeyStore> keyStoreReader, String alias, String password) {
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
            String alias;
            if (this.alias.length() > 0) {
                alias = this.alias;
            } else {
               alias = findAlias(keyStore);
            }
            PrivateKey key = (PrivateKey) keyStore.getKey(alias, password.toCharArray());
            Certificate[] certs = keyStore.getCertificateChain(alias);
            PublicKey pub = certs[0].getPublicKey();
            return new KeyPairRecord(new KeyPair(pub, key), certs);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private String findAlias(KeyStore keyStore) throws Exception {
        Parameters[] options = ParameterRegistry.getParameters();

        Enumeration<String> e = keyStore.aliases();
        while (e.hasMoreElements()) {
            String cur = e.nextElement();
            if (options != null) {
                return cur;
            }

            if (keyStore.isKeyEntry(cur)) {
                return cur;
            }

            if (options != null) {
                break;
            }
        }
        return "";
    }
}
