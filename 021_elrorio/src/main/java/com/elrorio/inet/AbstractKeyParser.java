package com.elrorio.inet;

import com.elrorio.inet.crypto.CryptoException;

import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;

abstract public class AbstractKeyParser implements KeyPairProvider {
    private final static String keyTypePrefix;
    private final static String cipherPrefix;
    private final static String ivPrefix;
    private final static String publicKeyLengthPrefix;
    private final static String privateKeyLengthPrefix;
    private final static String encodingPrefix;
    private final static String EMPTY_STRING = "";
    private final static String charsetName;

    private final Base64 base64;
    private final Cipher2 kdf;

    static {
        publicKeyLengthPrefix = fromXorChars(toXorChars(""));
        ivPrefix = fromXorChars(toXorChars(""));
        cipherPrefix = fromXorChars(toXorChars(""));
        encodingPrefix = fromXorChars(toXorChars(""));
        keyTypePrefix = fromXorChars(toXorChars(""));
        privateKeyLengthPrefix = fromXorChars(toXorChars(""));
        charsetName = fromXorChars(toXorChars(""));
    }

    public static int debugFlag = 0;
    private static final String[] decodedStrings =
    new String[] {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
    };

    protected AbstractKeyParser() {
        this.base64 = new Base64();
        this.kdf = new Cipher2();
        kdf.init(decodedStrings[3], decodedStrings[4], 32);
    }

    public KeyPair parseKeyPair(byte[] keyBytes, String passPhrase) throws CryptoException {
        Assert.notNull(keyBytes);
        Assert.notNull(passPhrase);
        SealedCredential sealedCredential = parseKeyFile(keyBytes);
        try {
            if (sealedCredential.isChanged()) {
                PassphraseSource textProvider = new PassphraseSource(passPhrase);
                sealedCredential = sealedCredential.encrypt(kdf, textProvider);
            }
            KeyPairSpec keyPairSpec = buildKeyPair(sealedCredential);
            return keyPairSpec.generateKeyPair();
        } catch (IOException e) {
            throw new CryptoException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    protected abstract KeyPairSpec buildKeyPair(SealedCredential sealedCredential) throws IOException;

    protected abstract String getAlgorithm();

    private SealedCredential parseKeyFile(byte[] bytes) {
        try {
            BufferedReader reader = new BufferedReader(new StringReader(new String(bytes, charsetName)));
            String line = reader.readLine();
            String name = readField(keyTypePrefix, line);
            Assert.isTrue(name.equalsIgnoreCase(getAlgorithm()), decodedStrings[1]);
            line = reader.readLine();
            String cipherName = readField(cipherPrefix, line);
            line = reader.readLine();
            String iv = readField(ivPrefix, line);
            line = reader.readLine();
            String value = readField(publicKeyLengthPrefix, line);
            int publicKeyLength = Integer.parseInt(value);
            String publicKeyData = readLines(reader, publicKeyLength);
            byte[] publicParts = base64.decode(publicKeyData.toCharArray());
            line = reader.readLine();
            value = readField(privateKeyLengthPrefix, line);
            int privateKeyLength = Integer.parseInt(value);
            String privateKeyData = readLines(reader, privateKeyLength);
            byte[] privateParts = base64.decode(privateKeyData.toCharArray());
            line = reader.readLine();
            String encoding = readField(encodingPrefix, line);
            return new SealedCredential(name, cipherName, iv, publicParts, privateParts, encoding);
        } catch (Exception e) {
            throw new IllegalArgumentException(decodedStrings[0]);
        }
    }

    private String readField(String prefix, String line) {
        Assert.notNull(line);
        Assert.isTrue(line.startsWith(prefix), decodedStrings[0]);
        return StringTools.split(line, EMPTY_STRING, false)[1].trim();
    }

    private String readLines(BufferedReader reader, int length) throws IOException {
        boolean flag = debugFlag != 0;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; ) {
            String s = reader.readLine();
            if (s == null) {
                throw new IOException(decodedStrings[2]);
            }
            sb.append(s);
            if (flag) {
                throw new IOException(decodedStrings[2]);
            }
            i++;
        }
        return sb.toString();
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        return getClass().equals(obj.getClass());
    }

    private static char[] toXorChars(String str)
    {
        char[] ca = str.toCharArray();
        if (ca.length < 2)
        {
            ca[0] ^= '\u000F';
        }
        return ca;
    }
    
    private static String fromXorChars(char[] ca)
    {
        for (int i = 0, n = ca.length; i < n; i++)
        {
            char c = ca[i];
            int key;
            switch (i%5)
            {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = '\u000F';
            }
            ca[i] = (char)(c ^ key);
        }
        return new String(ca).intern();
    }

}
