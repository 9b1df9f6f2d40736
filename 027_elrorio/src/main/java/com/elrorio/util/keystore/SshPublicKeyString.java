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
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;

public class SshPublicKeyString implements PublicKeyImporter, PublicKeyExporter {

    protected String string;

    public SshPublicKeyString(){

    }

    public SshPublicKeyString(String string){
        setString(string);

    }

    public synchronized String getString() {
        return string;
    }

    public synchronized void setString(String string) {
        Assert.notNull(string);
        this.string = string;
    }

    public synchronized PublicKeyRecord getPublicKey() throws IOException{
        byte[] keyData = Base64Format.parseData(string);
        PublicKey key = restoreRSAKey(keyData);
        if (key == null) { key = restoreDSAKey(keyData); }
        if (key == null) { throw new IOException(strings[5]); }
        PublicKeyRecord record = new PublicKeyRecord(key);
        return record;
    }

    public synchronized void setPublicKey(PublicKeyRecord record) throws IOException{

        PublicKey key = record.getKey();
        byte[] keyData;
        if (key instanceof RSAPublicKey) { keyData = storeRSAKey((RSAPublicKey) key); }
        else if (key instanceof DSAPublicKey) { keyData = storeDSAKey((DSAPublicKey) key); }
        else { throw new IOException(strings[4]); }
        string = Base64Format.formatData(keyData);

    }

    // RSA key encoding/decoding

    protected byte[] storeRSAKey(RSAPublicKey key) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        IntStringCodec.writeBigEndianValue(strings[1], strings[0], data);

        byte[] val;
        val = key.getPublicExponent().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(val, 0, val.length, data);

        val = key.getModulus().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(val, 0, val.length, data);
        return data.toByteArray();
    }

    protected PublicKey restoreRSAKey(byte[] data) {
        ByteArrayInputStream bIn = new ByteArrayInputStream(data);
        try {
            String type = IntStringCodec.readBigEndianValue(strings[0], bIn);
            if (!type.equals(strings[1])) return null;

            BigInteger pubExp = new BigInteger(IntByteArrayCodec.readBigEndianValue(bIn));
            BigInteger mod = new BigInteger(IntByteArrayCodec.readBigEndianValue(bIn));

            KeySpec keySpec = new RSAPublicKeySpec(mod, pubExp);
            return KeyFactory.getInstance(strings[6]).generatePublic(keySpec);
        } catch (Throwable ex) { return null; }
    }
    // DSA key encoding/decoding

    protected byte[] storeDSAKey(DSAPublicKey key) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DSAParams params = key.getParams();
        byte[] val;

        IntStringCodec.writeBigEndianValue(strings[3], strings[0], data);

        val = params.getP().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(val, 0, val.length, data);

        val = params.getQ().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(val, 0, val.length, data);

        val = params.getG().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(val, 0, val.length, data);

        val = key.getY().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(val, 0, val.length, data);

        return data.toByteArray();
    }

    protected PublicKey restoreDSAKey(byte[] data) {
        ByteArrayInputStream bIn = new ByteArrayInputStream(data);
        try {
            String type = IntStringCodec.readBigEndianValue(strings[0], bIn);
            if (!type.equals(strings[3])) return null;

            BigInteger p = new BigInteger(IntByteArrayCodec.readBigEndianValue(bIn));
            BigInteger q = new BigInteger(IntByteArrayCodec.readBigEndianValue(bIn));
            BigInteger g = new BigInteger(IntByteArrayCodec.readBigEndianValue(bIn));
            BigInteger Y = new BigInteger(IntByteArrayCodec.readBigEndianValue(bIn));

            KeySpec keySpec = new DSAPublicKeySpec(Y, p, q, g);
            return KeyFactory.getInstance(strings[2]).generatePublic(keySpec);
        }  catch (Throwable ex) { return null; }
    }

    private static final String[] strings = {
            xorString(xorChars("")),                                                                /*  0 */
            xorString(xorChars("")),                                                                          /*  1 */
            xorString(xorChars("")),                                                                         /*  2 */
            xorString(xorChars("")),                                                                      /*  3 */
            xorString(xorChars("")),                                                                 /*  4 */
            xorString(xorChars("")),     /*  5 */
            xorString(xorChars("")) /*  6 */
    };

    private static char[] xorChars(String s) {
        final int xor = 'G' /* 0x47 */;
        char[] chars = s.toCharArray();
        int n = chars.length;
        if (n < 2) { chars[0] ^= xor; }
        return chars;
    }

    private static String xorString(final char[] chars) {
        int n = chars.length, xor = 'G' /* 0x47 */;
        char[] xored = chars;
        for (int i = 0, m = n; m > i; i++) {
            switch (i % 5) {
                case 0:
                    xor = 0x7E;
                    break;
                case 1:
                    xor = 0x23;
                    break;
                case 2:
                    xor = 0x65;
                    break;
                case 3:
                    xor = 0x28;
                    break;
                default:
                    xor = 0x47;
                    break;
            }
            xored[i] ^= xor;
        }
        return new String(xored).intern();
    }
}
