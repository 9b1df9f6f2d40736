package com.elrorio.inet.mft.subsystems.authentication.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.KeyStoreTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * Helper class which converts a provided private key into a keystore.
 */
public class KeyStoreExporter implements PrivateKeyEncoder {

    private String storeType;
    private String provider;
    private char[] storePassword;
    private String alias;
    private char[] keyPassword;
    private Certificate[] certificateChain;

    private static final String[] messages = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public static KeyStoreExporter createDefault() {
        return new KeyStoreExporter(messages[2], messages[0], messages[1], new char[0]);
    }

    public static KeyStoreExporter createWithoutProvider() {
        return new KeyStoreExporter(messages[6], null, messages[1], new char[0]);
    }

    public KeyStoreExporter(String storeType, String providerName, String alias, char[] storePassword)
    {
        setStoreType(storeType);
        setProvider(providerName);
        setStorePassword(storePassword);
        setAlias(alias);
        setKeyPassword(new char[0]);
    }

    public synchronized void setStoreType(String storeType)
    {
        Assert.isValidString(storeType);
        this.storeType = storeType;
    }

    public synchronized void setProvider(String provider)
    {
        this.provider = provider;
    }

    public synchronized void setStorePassword(char[] password)
    {
        Assert.notNull(password);
        this.storePassword = password;
    }

    public synchronized void setAlias(String alias)
    {
        this.alias = alias;
    }
    
    public synchronized void setKeyPassword(char[] password)
    {
        Assert.notNull(password);
        this.keyPassword = password;
    }

    public synchronized void setCertificateChain(Certificate... certificates)
    {
        Assert.isTrue(certificates.length > 0, messages[5]);
        this.certificateChain = certificates;
    }

    public byte[] encode(PrivateKey key) throws Exception {
        if (alias == null) {
            throw new IOException(messages[4]);
        }
        if (certificateChain == null) {
            throw new IOException(messages[3]);
        } 
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            KeyStore keystore = KeyStoreTools.create(storeType, "", provider);
            keystore.setKeyEntry(alias, key, keyPassword, certificateChain);
            keystore.store(out, new String(storePassword).toCharArray());
            out.flush();
            return out.toByteArray();
        } finally {
            IOTools.close(out);
        }
    }

    private static char[] decodeChars(String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            int i = 0;
            chars[i] = (char) (chars[i] ^ 48);
        } 
        return chars;
    }
    
    private static String decodeString(char[] chars)
    {
        for (int i = 0, x = chars.length; x > i; i++)
        {
            chars[i] = (char) (chars[i] ^ ((i % 5) < 3 ? ((i % 5) < 2 ? ((i % 5) == 0 ? 64 : 71) : 98) : ((i % 5) < 4 ? 99 : 48)));
        }
        return new String(chars).intern();
    }
}
