package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntStringCodec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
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

public class SshPublicKeyFile implements PublicKeyImporter, PublicKeyExporter {

    protected File file;

    public SshPublicKeyFile(File file) {
        setFile(file);
    }

    public synchronized File getFile() {
        return file;
    }

    public synchronized void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    public synchronized PublicKeyRecord getPublicKey() throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(file));
        try {
            byte[] keyData = loadData(in);
            PublicKey key = restoreRSAKey(keyData);
            if (key == null) key = restoreDSAKey(keyData);
            if (key == null) { throw new IOException(strings[6]); }
            PublicKeyRecord record = new PublicKeyRecord(key);
            return record;
        } finally { IOTools.close(in); }
    }

    public synchronized void setPublicKey(PublicKeyRecord record) throws IOException {
        BufferedWriter bfw = new BufferedWriter(new FileWriter(file));
        try {
            PublicKey key = record.getKey();
            byte[] keyData;
            if (key instanceof RSAPublicKey) {
                keyData = storeRSAKey((RSAPublicKey) key);
            } else if (key instanceof DSAPublicKey) {
                keyData = storeDSAKey((DSAPublicKey) key);
            } else { throw new IOException(strings[5]); }
            saveData(keyData, bfw);
        } finally { IOTools.close(bfw); }
    }

    protected byte[] loadData(BufferedReader in) throws IOException {
		StringBuffer sb = new StringBuffer();
		String line;
		while((line = in.readLine()) != null) { sb.append(line.trim()); }

        String[] items = StringTools.split(sb.toString(), " ", false);
        return Base64Format.parseData(items[items.length < 2 ? 0 : 1]);
    }

    protected void saveData(byte[] data, BufferedWriter out) throws IOException {
        out.write(Base64Format.formatData(data));
        out.newLine();
    }

    // RSA key encoding/decoding

    protected byte[] storeRSAKey(RSAPublicKey key) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        IntStringCodec.writeBigEndianValue(strings[3], strings[0], data);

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
            if (!type.equals(strings[3])) return null;

            BigInteger pubExp = new BigInteger(IntByteArrayCodec.readBigEndianValue(bIn));
            BigInteger mod = new BigInteger(IntByteArrayCodec.readBigEndianValue(bIn));

            KeySpec keySpec = new RSAPublicKeySpec(mod, pubExp);
            return KeyFactory.getInstance(strings[4]).generatePublic(keySpec);
        } catch (Throwable ex) { return null; }
    }

    // DSA key encoding/decoding

    protected byte[] storeDSAKey(DSAPublicKey key) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DSAParams params = key.getParams();
        byte[] val;

        IntStringCodec.writeBigEndianValue(strings[2], strings[0], data);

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
            if (!type.equals(strings[2])) return null;

            BigInteger p = new BigInteger(IntByteArrayCodec.readBigEndianValue(bIn));
            BigInteger q = new BigInteger(IntByteArrayCodec.readBigEndianValue(bIn));
            BigInteger g = new BigInteger(IntByteArrayCodec.readBigEndianValue(bIn));
            BigInteger Y = new BigInteger(IntByteArrayCodec.readBigEndianValue(bIn));

            KeySpec keySpec = new DSAPublicKeySpec(Y, p, q, g);
            return KeyFactory.getInstance(strings[1]).generatePublic(keySpec);
        }
        catch (Throwable ex) { return null; }
    }

    // Constant strings

    private static final String[] strings = {
            xorString(xorChars("")),             /*  0 */
            xorString(xorChars("")),            /*  1 */
            xorString(xorChars("")),            /*  2 */
            xorString(xorChars("")),            /*  3 */
            xorString(xorChars("")),        /*  4 */
            xorString(xorChars("")), /*  5 */
            xorString(xorChars("")) /*  6 */
    };

    private static char[] xorChars(String s) {
        final int xor = 'd' /* 0x64 */;
        char[] chars = s.toCharArray();
        int n = chars.length;
        if (n < 2) { chars[0] ^= xor; }
        return chars;
    }

    private static String xorString(final char[] chars) {
        int n = chars.length, xor = 'd' /* 0x64 */;
        char[] xored = chars;
        for (int i = 0, m = n; m > i; i++) {
            switch (i % 5) {
                case 0:
                    xor = 0x13;
                    break;
                case 1:
                    xor = 0x43;
                    break;
                case 2:
                    xor = 0x7F;
                    break;
                case 3:
                    xor = 0x5C;
                    break;
                default:
                    xor = 0x64;
                    break;
            }
            xored[i] ^= xor;
        }
        return new String(xored).intern();
    }
}
