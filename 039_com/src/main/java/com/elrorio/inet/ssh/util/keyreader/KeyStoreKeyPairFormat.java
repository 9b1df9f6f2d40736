package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.keystore.KeyStores;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.util.Enumeration;

public class KeyStoreKeyPairFormat implements KeyPairFormat
{
    private final String algorithm;
    private final Provider provider;

    public KeyStoreKeyPairFormat(String algorithm, Provider provider)
    {
        Parameters.assertNotNull(algorithm);

        this.algorithm = algorithm;
        this.provider = provider;
    }

    @Override
    public KeyPair restoreKeyPair(byte[] data, String password) throws FormatException
    {
        String[] ss = FormatException.getMessages();
        KeyPair keyPair;

        try
        {
            KeyStore keyStore = KeyStores.load(new ByteArrayInputStream(data), this.algorithm, password, this.provider);
            String s = this.findAlias(keyStore);
            PrivateKey privateKey = (PrivateKey)keyStore.getKey(s, password.toCharArray());
            PublicKey publicKey = keyStore.getCertificateChain(s)[0].getPublicKey();

            keyPair = new KeyPair(publicKey, privateKey);
        }
        catch (Exception e)
        {
            throw new FormatException(e);
        }

        if (ss != null)
        {
            Parameters.setMarker("");
        }

        return keyPair;
    }

    private String findAlias(KeyStore keyStore) throws Exception
    {
        String[] ss = FormatException.getMessages();
        Enumeration aliases= keyStore.aliases();

        String s;

        while (true)
        {
            if (!aliases.hasMoreElements())
            {
                s = "";
                break;
            }
            s = (String)aliases.nextElement();
            if (ss != null)
            {
                break;
            }
            String s1 = s;

            try
            {
                if (keyStore.isKeyEntry(s1))
                {
                    break;
                }
            }
            catch (Exception e)
            {
                throw rethrow(e);
            }

            if (ss != null)
            {
                break;
            }
        }

        return s;
    }

    private static Exception rethrow(Exception ex)
    {
        return ex;
    }
}
