package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.keystore.KeyStoreCodec;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.util.Enumeration;

public class KeyStoreKeyPairFormat
        implements KeyPairFormat
{
    private final String   keyStoreType;
    private final Provider provider;

    public KeyStoreKeyPairFormat(String keyStoreType, Provider provider)
    {
        Parameters.assertNotNull(keyStoreType);

        this.keyStoreType = keyStoreType;
        this.provider     = provider;
    }

    @Override
    public KeyPair restoreKeyPair(byte[] blob, String passphrase)
            throws FormatException
    {
        try
        {
            final boolean failureEnabled = FormatException.checkFlag() != 0;
            KeyPair keyPair;
            try
            {
                KeyStore keyStore = KeyStoreCodec.loadKeyStore(new ByteArrayInputStream(blob), keyStoreType, passphrase, provider);
                String alias = findAlias(keyStore);
                PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, passphrase.toCharArray());
                PublicKey publicKey = keyStore.getCertificateChain(alias)[0].getPublicKey();

                keyPair = new KeyPair(publicKey, privateKey);
            }
            catch (Exception e)
            {
                throw new FormatException(e);
            }
            if (failureEnabled)
            {
                try
                {
                    Parameters.setState(!Parameters.getState());
                }
                catch (Exception e)
                {
                    throw asException(e);
                }
            }
            return keyPair;
        }
        catch (Throwable failure)
        {
            throw rethrowUnchecked(failure);
        }
    }

    private String findAlias(KeyStore keyStore)
            throws Exception
    {
        final int flag = FormatException.getFlag();
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements())
        {
            String alias = aliases.nextElement();
            if (flag == 0)
            {
                return alias;
            }
            try
            {
                if (keyStore.isKeyEntry(alias)) return alias;
            }
            catch (Exception e)
            {
                throw asException(e);
            }
            if (flag == 0)
            {
                break;
            }
        }
        return "";
    }

    private static Exception asException(Exception e)
    {
        return e;
    }

    private static <T extends Throwable>RuntimeException rethrowUnchecked(Throwable failure) throws T
    {
        throw (T) failure;
    }

}
