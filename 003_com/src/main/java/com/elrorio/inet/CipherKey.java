package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CipherKey {



    public static final String DEFAULT_ALGORITHM = xorDecode(toXorChars(""));

    private final String name;

    private final String algorithm;

    private final Map parameters;

    private final byte[] salt;

    private final byte[] data;

    private final byte[] checksum;

    public CipherKey(String name, String algorithm, Map parameters, byte[] salt, byte[] data, byte[] checksum) {
        boolean flag = StateFlags.flag;
        Assert.notNull(name);
        Assert.notNull(algorithm);
        Assert.notNull(parameters);
        Assert.notNull(salt);
        Assert.notNull(data);
        Assert.notNull(checksum);
        this.name = name;
        this.algorithm = algorithm;
        this.parameters = new HashMap(parameters);
        this.salt = (byte[]) salt.clone();
        this.data = (byte[]) data.clone();
        this.checksum = (byte[]) checksum.clone();
        // toggles the shared state flag
        if (flag) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public String getName() {
        return name;
    }

    public boolean isCustomAlgorithm() {
        return !algorithm.equalsIgnoreCase(DEFAULT_ALGORITHM);
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getParameter(String key) {
        return (String) parameters.get(key);
    }

    public Iterator getParameterNames() {
        return parameters.keySet().iterator();
    }

    public byte[] getSalt() {
        return (byte[]) salt.clone();
    }

    public byte[] getData() {
        return (byte[]) data.clone();
    }

    public byte[] getChecksum() {
        return (byte[]) checksum.clone();
    }

    public CipherKey decrypt(CipherFactory factory, CipherSpec spec) throws CryptoException {
        Assert.notNull(factory);
        Assert.notNull(spec);
        if(!isCustomAlgorithm()) {
            return this;
        }
        try {
            byte[] decrypted = factory.decryptCipher(algorithm, spec).doFinal(data);
            return new CipherKey(name, DEFAULT_ALGORITHM, parameters, salt, decrypted, checksum);
        } catch(Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    public CipherKey withAlgorithm(String algorithm, CipherFactory factory, CipherSpec spec) throws CryptoException {
        boolean flag = StateFlags.flag;
        Assert.isValidString(algorithm);
        Assert.notNull(factory);
        Assert.notNull(spec);
        CipherKey key;
        try {
            byte[] encrypted = factory.encryptCipher(algorithm, spec).doFinal(data);
            key = new CipherKey(name, algorithm, parameters, salt, encrypted, checksum);
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
        if (AbstractEvent.flag) {
            StateFlags.flag = !flag;
        }
        return key;
    }
    
    private static char[] toXorChars(java.lang.String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 'L';
        }
        return chars;
    }

    // decodes an obfuscated string constant with a repeating five-value key
    private static java.lang.String xorDecode(char[] chars) {
        for(int i=0, size=chars.length; i<size; i++) {
            char c = chars[i];
            int key = 0;
            switch(i % 5) {
                case 0:
                    key = 'm';
                    break;
                case 1:
                    key = '@';
                    break;
                case 2:
                    key = 'U';
                    break;
                case 3:
                    key = '\\';
                    break;
                default:
                    key = 'L';
            }
            chars[i] = (char) (c ^ key);
        }
        return new java.lang.String(chars).intern();
    }    
}
