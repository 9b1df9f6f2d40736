package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntStringCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class SshPublicKeyString implements PublicKeyImporter, PublicKeyExporter {

    protected String string;

    public SshPublicKeyString() {
    }

    public SshPublicKeyString(String str) {
        setString(str);
    }


    private static final String names[];

    /**
     *  Gets the ssh2 string.
     */
    public synchronized String getString() {
        return string;
    }

    /**
     *  Sets the ssh2 string.
     *
     *  @param str ssh2 string.
     */
    public synchronized void setString(String str) {
        Assert.notNull(str);
        this.string = str;
    }

    /**
     *  Returns the stored public key.
     *
     *  @throws IOException If an I/O error occur converting the key.
     */
    public synchronized PublicKeyRecord getPublicKey() throws IOException {
        final byte[] data = Base64Format.parseData(string);

        PublicKey key = restoreRSAKey(data);
        if (key == null) {
            key = restoreDSAKey(data);
        }

        if (key == null) {
            throw new IOException(names[6]);
        }

        return new PublicKeyRecord(key);
    }

    /**
     *  Sets the given public key.
     *
     *  @param record Public key to write.
     *
     *  @throws IOException If an I/O error occur converting the key.
     */
    public synchronized void setPublicKey(PublicKeyRecord record) throws IOException {
        int flag = KeyPairRecord.breakFlag;
        final PublicKey key = record.getKey();

        byte[] data;
        if (key instanceof RSAPublicKey) {
            RSAPublicKey rsaKey = (RSAPublicKey)key;
            data = storeRSAKey(rsaKey);
            if (flag == 0) {
                string = Base64Format.formatData(data);
                return;
            }
        }

        if (key instanceof DSAPublicKey) {
            final DSAPublicKey dsaKey = ((DSAPublicKey) key);
            data = storeDSAKey(dsaKey);
            if (flag == 0) {
                string = Base64Format.formatData(data);
                return;
            }
        }

        throw new IOException(names[3]);
    }

    /**
     *  Restores an RSA public key instance using the given key data.
     *
     *  @param data RSA key data.
     *
     *  @return The restored key or null if the key could not be restored.
     */
    protected PublicKey restoreRSAKey(byte[] data) {
        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
        try {
            if (!IntStringCodec.readBigEndianValue(names[2], bais).equals(names[1])) {
                return null;
            }

            final BigInteger e = new BigInteger(IntByteArrayCodec.readBigEndianValue(bais));
            final BigInteger m = new BigInteger(IntByteArrayCodec.readBigEndianValue(bais));

            final RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(m, e);
            final KeyFactory keyFactory = KeyFactory.getInstance(names[0]);
            return keyFactory.generatePublic(rsaPublicKeySpec);
        } catch (Throwable e) {}

        return null;
    }

    /**
     *  Stores an RSA public key instance to ssh key format data.
     *
     *  @param key Key to convert.
     *
     *  @return The ssh2 key data.
     *
     *  @throws IOException If an I/O error occurs.
     */
    protected byte[] storeRSAKey(RSAPublicKey key) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        IntStringCodec.writeBigEndianValue(names[1], names[2], baos);

        byte[] value = key.getPublicExponent().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(value, 0, value.length, baos);

        value = key.getModulus().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(value, 0, value.length, baos);

        return baos.toByteArray();
    }

    /**
     *  Restores an DSA public key instance using the given key data.
     *
     *  @param data DSA key data.
     *
     *  @return The restored key or null if the key could not be restored.
     */
    protected PublicKey restoreDSAKey(byte[] data) {
        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
        try {
            if (!IntStringCodec.readBigEndianValue(names[2], bais).equals(names[5])) {
                return null;
            }

            final BigInteger p = new BigInteger(IntByteArrayCodec.readBigEndianValue(bais));
            final BigInteger q = new BigInteger(IntByteArrayCodec.readBigEndianValue(bais));
            final BigInteger g = new BigInteger(IntByteArrayCodec.readBigEndianValue(bais));
            final BigInteger y = new BigInteger(IntByteArrayCodec.readBigEndianValue(bais));

            final DSAPublicKeySpec dsaPublicKeySpec = new DSAPublicKeySpec(y, p, q, g);
            final KeyFactory keyFactory = KeyFactory.getInstance(names[4]);
            return keyFactory.generatePublic(dsaPublicKeySpec);
        } catch (Throwable e) {}

        return null;
    }

    /**
     *  Stores an DSA public key instance to ssh key format data.
     *
     *  @param key Key to convert.
     *
     *  @throws IOException If an I/O error occurs.
     */
    protected byte[] storeDSAKey(DSAPublicKey key) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        final DSAParams params = key.getParams();

        IntStringCodec.writeBigEndianValue(names[5], names[2], baos);

        byte[] value = params.getP().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(value, 0, value.length, baos);

        value = params.getQ().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(value, 0, value.length, baos);

        value = params.getG().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(value, 0, value.length, baos);

        value = key.getY().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(value, 0, value.length, baos);

        return baos.toByteArray();
    }

    private static char[] toPaddedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 17);
        }

        return chars;
    }

    private static String decodeString(char[] string) {
        for (int i = 0, s = string.length; i < s; i++) {
            char[] ciphertext = string;
            int j = i;
            ciphertext[j] = (char)(ciphertext[j] ^
                new int[]{24, 12, 104, 70, 17}[i % 5]);
        }

        return new String(string).intern();
    }

    static {
        String s[] = new String[7];
        String s1 = "";
        s[0] = decodeString(toPaddedChars(s1));
        s1 = "";
        s[1] = decodeString(toPaddedChars(s1));
        s1 = "";
        s[2] = decodeString(toPaddedChars(s1));
        s1 = "";
        s[3] = decodeString(toPaddedChars(s1));
        s1 = "";
        s[4] = decodeString(toPaddedChars(s1));
        s1 = "";
        s[5] = decodeString(toPaddedChars(s1));
        s1 = "";
        s[6] = decodeString(toPaddedChars(s1));
        names = s;
    }
}
