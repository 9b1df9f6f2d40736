package com.elrorio.inet.lb.subsystems.gui;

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
import java.util.Enumeration;

/**
 * {@link DataReader} implementation for reading key pairs from the java keystore.
 */
@SuppressWarnings({
        "magic",
})
public class KeyPairRecordReader2  implements DataReader<KeyPairRecord>
{
    private final DataReader<KeyStore> keyStoreReader;
    private final String alias;
    private final String password;


    public KeyPairRecordReader2(DataReader<KeyStore> keyStoreReader, String alias, String password)
    {
        Assert.notNull(keyStoreReader);
        this.keyStoreReader = keyStoreReader;

        Assert.notNull(alias);
        this.alias = alias;

        Assert.notNull(password);
        this.password = password;
    }


    public KeyPairRecord read(InputStream in) throws IOException
    {
        KeyStore keyStore = keyStoreReader.read(in);
        try
        {
            String keyPairAlias = (alias.length() > 0) ? alias : findKeyAlias(keyStore);
            PrivateKey key = (PrivateKey) keyStore.getKey(keyPairAlias, password.toCharArray());
            Certificate[] chain = keyStore.getCertificateChain(keyPairAlias);

            PublicKey publicKey = chain[0].getPublicKey();
            return new KeyPairRecord(new KeyPair(publicKey, key), chain);
        }
        catch(Exception e)
        {
            throw IOTools.ioException(e);
        }
    }

    private String findKeyAlias(KeyStore keyStore) throws Exception
    {
        boolean skip = AdministratorPanel.skipFlag;
        for(Enumeration<String> ens = keyStore.aliases(); ens.hasMoreElements();)
        {
            String alias = ens.nextElement();
            if(keyStore.isKeyEntry(alias))
                return alias;
            if(skip)
                break;
        }
        return "";
    }

}
