package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.keystore.KeyStoreCodec;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

public class KeyStoreKeyPairFormat implements KeyPairFormat
{
    private final String keyStoreType;
    private final Provider provider;
    
    public KeyStoreKeyPairFormat(String keyStoreType, Provider provider)
    {
        Parameters.assertNotNull(keyStoreType);
        
        this.keyStoreType = keyStoreType;
        this.provider = provider;
    }
    
    @Override
    public KeyPair restoreKeyPair(byte[] keyPairData, String passphrase) throws FormatException
    {
        boolean flags = FormatException.toggleFlag;
        KeyPair keyPair;
        try
        {
            KeyStore keyStore = KeyStoreCodec.load(
                new ByteArrayInputStream(keyPairData), this.keyStoreType, passphrase, this.provider
            );
            final String alias = findKeyAlias(keyStore);
            final Key privateKey = keyStore.getKey(alias, passphrase.toCharArray());
            final Certificate[] certificateChain = keyStore.getCertificateChain(alias);
            final PublicKey publicKey = certificateChain[0].getPublicKey();
            
            keyPair = new KeyPair(publicKey, (PrivateKey)privateKey);
        }
        catch (Exception e)
        {
            throw new FormatException(e);
        }
        
        if (flags)
        {
            Parameters.setStrings(new String[2]);
        }
        
        return keyPair;
    }
    
    private String findKeyAlias(KeyStore keyStore) throws Exception
    {
        boolean flags = FormatException.toggleFlag;
        for (Enumeration en = keyStore.aliases(); en.hasMoreElements();)
        {
            final String alias = (String)en.nextElement();
            if (flags)
            {
                return alias;
            }
            
            try
            {
                if (keyStore.isKeyEntry(alias))
                {
                    return alias;
                }
            }
            catch (Exception e)
            {
                throw toException(e);
            }
        }
        
        return "";
    }
    
    private static Exception toException(Exception e)
    {
        return e;
    }
}
