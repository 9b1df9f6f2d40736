package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EncryptedValue {

    public static final String NONE = decrypt(toChars(""));

    private final String name;
    private final String algorithm;
    private final Map parameters;
    private final byte[] data;

    public EncryptedValue(String name, String algorithm, Map params, byte[] data) {
        Assert.notNull(name);
        Assert.notNull(algorithm);
        Assert.notNull(params);
        Assert.notNull(data);

        this.name = name;
        this.algorithm = algorithm;
        this.parameters = new HashMap(params);
        this.data = (byte[]) data.clone();
    }

    public String getName() {
        return name;
    }

    public boolean isEncrypted() {
        return !algorithm.equalsIgnoreCase(NONE);
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getParameter(String pName) {
        return (String) parameters.get(pName);
    }

    public Iterator parameterNames() {
        return parameters.keySet()
                         .iterator();
    }

    public byte[] getData() {
        return (byte[]) data.clone();
    }

    public EncryptedValue encrypt(CipherFactory decryptor, CipherSpec spec) throws CryptoException {
        Assert.notNull(decryptor);
        Assert.notNull(spec);
        if (!isEncrypted()) {
            return this;
        }
        else {
            try {
                final byte[] encrptedData = decryptor.createDecryptCipher(algorithm, spec).doFinal(data);
                return new EncryptedValue(name, NONE, parameters, encrptedData);
            }
            catch (Exception e) {
                throw new CryptoException(e.getMessage());
            }
        }
    }

    public EncryptedValue encryptWithAlgorithm(String alg, CipherFactory factory, CipherSpec spec)
            throws CryptoException {
        Assert.isValidString(alg);
        Assert.notNull(factory);
        Assert.notNull(spec);
        try {
            final byte[] encrptedData = factory.createEncryptCipher(alg, spec).doFinal(data);
            return new EncryptedValue(name, alg, parameters, encrptedData);
        }
        catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        final StringBuffer buf = new StringBuffer();
        buf.append(name).append(labels[0]);
        buf.append(isEncrypted() ? labels[2] : labels[1]);
        return buf.toString();
    }

    private static final String[] labels = new String[]{decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars(""))};

    private static char[] toChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'r';
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int char__idx = 0, char__len = chars.length; char__idx < char__len; char__idx++) {
            final int reducedIdx = char__idx % 5;
            final int xorValue;
            switch (reducedIdx) {
                case 0:
                    xorValue = ')';
                    break;
                case 1:
                    xorValue = 'S';
                    break;
                case 2:
                    xorValue = 'm';
                    break;
                case 3:
                    xorValue = '\002';
                    break;
                default:
                    xorValue = 'r';
            }
            final char decryptedChar = (char) (chars[char__idx] ^ xorValue);
            chars[char__idx] = decryptedChar;
        }
        return new String(chars).intern();
    }
}
