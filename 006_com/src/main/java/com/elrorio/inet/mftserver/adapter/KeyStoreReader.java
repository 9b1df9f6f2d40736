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

class KeyStoreReader implements DataReader<KeyPairRecord> {

    private final DataReader<KeyStore> keyStoreReader;
    private final String alias;
    private final String password;

    private KeyStoreReader(DataReader<KeyStore> keyStoreReader, String alias, String password) {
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
            String actualAlias;
            if (alias.length() > 0) {
                actualAlias = alias;
            } else {
                actualAlias = findAlias(keyStore);
            }

            PrivateKey privateKey = (PrivateKey) keyStore.getKey(actualAlias, password.toCharArray());
            Certificate[] certificates = keyStore.getCertificateChain(actualAlias);
            PublicKey publicKey = certificates[0].getPublicKey();
            return new KeyPairRecord(
                    new KeyPair(
                            publicKey,
                            privateKey
                    ),
                    certificates
            );
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private String findAlias(KeyStore keyStore) throws Exception {
        int state = FtpReply.getState();
        for (Enumeration aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
            String candidate = (String) aliases.nextElement();
            if (state == 0) {
                return candidate;
            }
            try {
                if (keyStore.isKeyEntry(candidate)) {
                    return candidate;
                }
            } catch (Exception e) {
                throw passThroughException(e);
            }
        }
        return "";
    }

    KeyStoreReader(DataReader reader, String alias, String password, ConstructorTag tag) {
        this(reader, alias, password);
    }

    private static Exception passThroughException(Exception e) {
        return e;
    }

}
