package com.elrorio.util.keystore;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Date;

public final class KeyPairRecord {

    private KeyPair keyPair;
    private Certificate[] certificates;
    private Date creationDate;

    public KeyPairRecord(KeyPair keyPair, Certificate[] certificates, Date creationDate) {
        Assert.notNull(keyPair);
        this.keyPair = keyPair;
        setCertificates(certificates);
        setCreationDate(creationDate);
    }

    public KeyPairRecord(KeyPair keyPair, Certificate... certificates) {
        this(keyPair, certificates, new Date());
    }

    public KeyPairRecord(KeyPair keyPair) {
        this(keyPair, new Certificate[0]);
    }

    public KeyPairRecord() {
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(KeyPair keyPair) {
        Assert.notNull(keyPair);
        this.keyPair = keyPair;
    }

    public Certificate[] getCertificates() {
        return certificates;
    }

    public void setCertificates(Certificate[] certificates) {
        Assert.notNull(certificates);
        this.certificates = certificates;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        Assert.notNull(creationDate);
        this.creationDate = creationDate;
    }

    public PublicKey getPublic() {
        return keyPair.getPublic();
    }

    public PrivateKey getPrivate() {
        return keyPair.getPrivate();
    }

    public String toString() {
        return strings[2] + keyPair +
                strings[1] + ArrayTools.toString(certificates) +
                strings[0] + creationDate +
                '}';
    }

    // when set, loops in this package stop after their first pass
    public static boolean singleIteration;

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // single-character strings carry an extra mask
        if (chars.length < 2)
            chars[0] ^= 0x43;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
