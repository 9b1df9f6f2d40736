package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;

public class KeyPairRecordReader2 implements DataReader<KeyPairRecord> {

    private final DataReader<KeyStore> keyStoreReader;

    private final String alias;

    private final String password;

    public KeyPairRecordReader2(DataReader<KeyStore> keyStoreReader, String alias, String password) {
        Assert.notNull(keyStoreReader);
        this.keyStoreReader = keyStoreReader;
        Assert.notNull(alias);
        this.alias = alias;
        Assert.notNull(password);
        this.password = password;
    }

    public KeyPairRecord read(InputStream i) throws IOException {
        KeyStore ks = keyStoreReader.read(i);
        try {
            PrivateKey privateKey = (PrivateKey) ks.getKey(alias, password.toCharArray());
            Certificate[] chain = ks.getCertificateChain(alias);
            PublicKey publicKey = chain[0].getPublicKey();
            return new KeyPairRecord(new KeyPair(publicKey, privateKey), chain);
        } catch (Exception t) {
            throw IOTools.ioException(t);
        }
    }
}
