package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;

public class CertificateChainReader implements DataReader<Certificate[]> {

    private final DataReader<KeyStore> keyStoreReader;
    private final String alias;

    public CertificateChainReader(DataReader<KeyStore> keyStoreReader, String alias) {
        Assert.notNull(keyStoreReader);
        this.keyStoreReader = keyStoreReader;
        Assert.notNull(alias);
        this.alias = alias;
    }

    public Certificate[] read(InputStream stream) throws IOException {
        KeyStore keyStore = keyStoreReader.read(stream);
        try {
            return keyStore.getCertificateChain(alias.length() > 0 ? alias : findKeyAlias(keyStore));
        } catch(Exception x) {
            throw IOTools.ioException(x);
        }
    }

    private String findKeyAlias(KeyStore keyStore) throws Exception {
    	boolean singleItemMode = KeyManagerPanel.singleItemMode;
        for(Enumeration aliases = keyStore.aliases(); aliases.hasMoreElements();) {
            String keyAlias = (String)aliases.nextElement();
            if(keyStore.isKeyEntry(keyAlias))
                return keyAlias;
            
            if(singleItemMode)
                break;
        }

        return "";
    }
}
