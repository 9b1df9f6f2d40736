package com.elrorio.inet.mft.subsystems.authentication.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.KeyStoreTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

public class KeyStoreExporter implements KeyEncoder
{
    private String type;
    private String provider;
    private char[] password;
    private String alias;
    private char[] keyPassword;
    private Certificate[] certificateChain;

    private static final String[] strings =
            {
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
                    xorToString(toXorChars("")),
            };

    public static KeyStoreExporter createDefault()
    {
        return new KeyStoreExporter(strings[5], strings[6], strings[3], new char[0]);
    }

    public static KeyStoreExporter createWithoutProvider()
    {
        return new KeyStoreExporter(strings[4], null, strings[3], new char[0]);
    }

    public KeyStoreExporter(String type, String provider, String alias, char[] password)
    {
        setType(type);
        setProvider(provider);
        setPassword(password);
        setAlias(alias);
        setKeyPassword(new char[0]);
    }

    public synchronized void setType(String type)
    {
        Assert.isValidString(type);
        this.type = type;
    }

    public synchronized void setProvider(String provider)
    {
        this.provider = provider;
    }

    public synchronized void setPassword(char[] password)
    {
        Assert.notNull(password);
        this.password = password;
    }

    public synchronized void setAlias(String alias)
    {
        this.alias = alias;
    }

    public synchronized void setKeyPassword(char[] keyPassword)
    {
        Assert.notNull(keyPassword);
        this.keyPassword = keyPassword;
    }

    public synchronized void setCertificateChain(Certificate... certificateChain)
    {
        Assert.isTrue(certificateChain.length > 0, strings[2]);
        this.certificateChain = certificateChain;
    }

    public byte[] encode(PrivateKey key) throws Exception
    {
        if (alias == null)
            throw new IOException(strings[0]);
        if (certificateChain == null)
            throw new IOException(strings[1]);

        ByteArrayOutputStream output = null;
        try
        {
            output = new ByteArrayOutputStream();
            KeyStore keyStore = KeyStoreTools.create(type, "" , provider);
            keyStore.setKeyEntry(alias, key, keyPassword, certificateChain);
            keyStore.store(output, new String(password).toCharArray());
            output.flush();
            return output.toByteArray();
        }
        finally
        {
            IOTools.close(output);
        }
    }

    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 111;
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR mask.
    private static String xorToString(char[] chars)
    {
        for(int i=0, len=chars.length; i<len; i++)
        {
            char ch = chars[i];
            char mask;
            switch(i%5)
            {
                case 0: mask = 125; break;
                case 1: mask = 116; break;
                case 2: mask = 35; break;
                case 3: mask = 51; break;
                default: mask = 111;
            }
            chars[i] =  (char)(ch ^ mask);
        }
        return (new String(chars)).intern();
    }
}
