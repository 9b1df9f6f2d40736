package com.elrorio.inet.mft.management.client.gui.keymanager;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.keystore.KeyPairExporter;
import com.elrorio.util.keystore.KeyPairImporter;
import com.elrorio.util.keystore.KeyPairRecord;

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
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.asn1.x509.DSAParameter;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.generators.OpenSSLPBEParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class PrivateKeyFile implements KeyPairImporter, KeyPairExporter {

    private static final String KEY_ALGORITHM = xorString(xorChars(""));
    private static final int KEY_LENGTH = 24;

    private String alias;
    protected File keyFile;
    protected char[] password;
    private static final String[] strings;

    static {
        String[] table = new String[25];
        table[0] = xorString(xorChars(""));
        table[1] = xorString(xorChars(""));
        table[2] = xorString(xorChars(""));
        table[3] = xorString(xorChars(""));
        table[4] = xorString(xorChars(""));
        table[5] = xorString(xorChars(""));
        table[6] = xorString(xorChars(""));
        table[7] = xorString(xorChars(""));
        table[8] = xorString(xorChars(""));
        table[9] = xorString(xorChars(""));
        table[10] = xorString(xorChars(""));
        table[11] = xorString(xorChars(""));
        table[12] = xorString(xorChars(""));
        table[13] = xorString(xorChars(""));
        table[14] = xorString(xorChars(""));
        table[15] = xorString(xorChars(""));
        table[16] = xorString(xorChars(""));
        table[17] = xorString(xorChars(""));
        table[18] = xorString(xorChars(""));
        table[19] = xorString(xorChars(""));
        table[20] = xorString(xorChars(""));
        table[21] = xorString(xorChars(""));
        table[22] = xorString(xorChars(""));
        table[23] = xorString(xorChars(""));
        table[24] = xorString(xorChars(""));
        strings = table;
    }

    public PrivateKeyFile(String alias, File keyFile, char[] password) {
        setAlias(alias);
        setKeyFile(keyFile);
        setPassword(password);
    }

    public PrivateKeyFile(File keyFile, char[] password) {
        this(null, keyFile, password);
    }

    public PrivateKeyFile(File keyFile) {
        this(keyFile, new char[0]);
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String s) {
        alias = s;
    }

    public synchronized File getKeyFile() {
        return keyFile;
    }

    public synchronized void setKeyFile(File file) {
        Assert.notNull(file);
        keyFile = file;
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] pwd) {
        Assert.notNull(pwd);
        password = pwd;
    }

    public synchronized KeyPairRecord getKeyPair() throws IOException {
        BufferedReader keyIn = new BufferedReader(new FileReader(keyFile));
        try {
            String marker;
            while ((marker = keyIn.readLine()) != null) {
                if (marker.indexOf(
                        strings[23]) != -1) {
                    return new KeyPairRecord(readKeyPair(keyIn, strings[6], strings[24]));
                }
                if (marker.indexOf(
                        strings[22]) != -1) {
                    return new KeyPairRecord(readKeyPair(keyIn, strings[5], strings[20]));
                }
            }
            throw new IOException(strings[21]);
        } finally {
            IOTools.close(keyIn);
        }
    }

    public synchronized void setKeyPair(KeyPairRecord keyPair) throws IOException {
        BufferedWriter keyOut = new BufferedWriter(new FileWriter(keyFile));
        try {
            PrivateKey key = keyPair.getPrivate();
            if (password.length > 0) {
                writeEncryptedKey(key, password, keyOut);

                if (!KeyManagerFlags.controlFlag) {
                    return;
                }
            }
            writePlainKey(key, keyOut);
        } finally {
            IOTools.close(keyOut);
        }
    }

    private void writeEncryptedKey(PrivateKey key, char[] passPhrase, BufferedWriter out) throws IOException {

        String keyType;
        byte[] asn1;
        if (key instanceof RSAPrivateCrtKey) {
            keyType = strings[6];
            asn1 = encodeRsaCrtKey((RSAPrivateCrtKey) key);
        }
        else {
            keyType = strings[5];
            asn1 = encodeDsaKey((DSAPrivateKey) key);
        }
        byte[] salt = generateSalt();

        byte[] encKey = encrypt(asn1, deriveKey(KEY_ALGORITHM, KEY_LENGTH, salt, passPhrase), salt);

        writeEncryptedBlock(keyType, encKey, salt, out);
    }

    private byte[] encodeRsaCrtKey(RSAPrivateCrtKey key) throws IOException {
        RSAPrivateKeyStructure asn1Key = new RSAPrivateKeyStructure(
                key.getModulus(),
                key.getPublicExponent(),
                key.getPrivateExponent(),
                key.getPrimeP(),
                key.getPrimeQ(),
                key.getPrimeExponentP(),
                key.getPrimeExponentQ(),
                key.getCrtCoefficient()
        );

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ASN1OutputStream encoder = new ASN1OutputStream(outStream);

        encoder.writeObject(asn1Key);
        encoder.close();

        return outStream.toByteArray();
    }

    private byte[] encodeDsaKey(DSAPrivateKey key) throws IOException {
        return dsaKeyToAsn1(key);
    }

    private byte[] generateSalt() {
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        return salt;
    }

    private SecretKey deriveKey(String algorithm, int length, byte[] salt, char[] passPhrase) throws IOException {

        OpenSSLPBEParametersGenerator gen = new OpenSSLPBEParametersGenerator();
        gen.init(PBEParametersGenerator.PKCS5PasswordToBytes(passPhrase), salt);

        byte[] keyBytes = ((KeyParameter) gen.generateDerivedParameters(length * 8)).getKey();
        return new SecretKeySpec(keyBytes, algorithm);
    }

    private byte[] encrypt(byte[] data, SecretKey key, byte[] salt) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(strings[10], strings[14]);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(salt));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IOException(strings[17] + e.toString());
        }
    }

    private void writeEncryptedBlock(String keyType, byte[] encKey, byte[] salt, BufferedWriter out) throws IOException {
        out.write(strings[2] + keyType + strings[18]);
        out.newLine();
        out.write(strings[15]);
        out.newLine();
        out.write(strings[19]);
        writeHex(salt, out);
        out.newLine();
        out.newLine();
        writeBase64(encKey, out);
        out.newLine();
        out.write(strings[4] + keyType + strings[18]);
        out.newLine();
    }

    private void writeHex(byte[] data, BufferedWriter out) throws IOException {

        boolean t1 = KeyManagerFlags.controlFlag;
        byte[] hex = Hex.encode(data);
        int index = 0;

        while (index != hex.length) {
            out.write(Character.toUpperCase((char) hex[index]));
            index++;
            if (t1) {
                break;
            }
        }
    }

    private void writeBase64(byte[] data, BufferedWriter out) throws IOException {

        boolean t1 = KeyManagerFlags.controlFlag;
        char[] buffer = new char[64];
        byte[] base64 = Base64.encode(data);

        int index = 0;
        while (index < base64.length) {
            int bufRead = 0;

            // copy at most one 64-character line
            while (bufRead != buffer.length && index + bufRead < base64.length) {
                buffer[bufRead] = (char) base64[index + bufRead];
                bufRead++;
                if (t1) {
                    break;
                }
            }

            out.write(buffer, 0, bufRead);
            out.newLine();

            index += buffer.length;
            if (t1) {
                return;
            }
        }
    }

    private void writePlainKey(PrivateKey key, BufferedWriter out) throws IOException {
        String keyType = key instanceof RSAPrivateKey ? strings[1] : strings[3];

        out.write(strings[2] + keyType + strings[0]);
        out.newLine();
        out.write(Base64Format.formatData(encodeKey(key)));
        out.newLine();
        out.write(strings[4] +
                keyType + strings[0]);
        out.newLine();
    }

    private byte[] encodeKey(PrivateKey key) throws IOException {
        return key instanceof RSAPrivateKey
                ? extractRsaPrivateKey((RSAPrivateKey) key)
                : dsaKeyToAsn1((DSAPrivateKey) key);
    }

    public static byte[] extractRsaPrivateKey(RSAPrivateKey key) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(key.getEncoded());
        ASN1InputStream decoder = new ASN1InputStream(in);
        PrivateKeyInfo asn = new PrivateKeyInfo((ASN1Sequence) decoder.readObject());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ASN1OutputStream encoder = new ASN1OutputStream(out);

        encoder.writeObject(asn.getPrivateKey());

        return out.toByteArray();
    }

    public static byte[] dsaKeyToAsn1(DSAPrivateKey key) throws IOException {
        boolean t1 = KeyManagerFlags.controlFlag;
        ByteArrayInputStream in = new ByteArrayInputStream(key.getEncoded());
        ASN1InputStream decoder = new ASN1InputStream(in);
        PrivateKeyInfo asn = new PrivateKeyInfo((ASN1Sequence) decoder.readObject());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ASN1OutputStream encoder = new ASN1OutputStream(out);

        DSAParameter parameter = DSAParameter.getInstance(asn.getAlgorithmId().getParameters());

        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(new DERInteger(0));
        vector.add(new DERInteger(parameter.getP()));
        vector.add(new DERInteger(parameter.getQ()));
        vector.add(new DERInteger(parameter.getG()));

        BigInteger x = key.getX();
        BigInteger y = parameter.getG().modPow(x, parameter.getP());

        vector.add(new DERInteger(y));
        vector.add(new DERInteger(x));

        encoder.writeObject(new DERSequence(vector));
        byte[] extract = out.toByteArray();
        if (AbstractEvent.controlFlag) {
            KeyManagerFlags.controlFlag = (!t1);
        }
        return extract;
    }


    private KeyPair readKeyPair(BufferedReader in, String keyType, String endMarker) throws IOException {

        boolean t1 = KeyManagerFlags.controlFlag;
        String line;
        String dekInfo = null;
        StringBuffer buf = new StringBuffer();

        boolean isEncrypted = false;
        while (
                (line = in.readLine()) != null) {
            if (line.startsWith(strings[15])) {
                isEncrypted = true;
                if (!t1) continue;
            }
            if (line.startsWith(strings[16])) {
                dekInfo = line.substring(10);
                if (!t1) continue;
            }
            if (line.indexOf(endMarker) != -1) {
                break;
            }

            buf.append(line.trim());
            if (t1) break;
        }

        try {
            byte[] keyBytes = null;
            if (isEncrypted) {
                StringTokenizer tknzr = new StringTokenizer(dekInfo, "");
                String dekAlgorithmName = tknzr.nextToken();

                decrypt: {
                    if (dekAlgorithmName.equals(
                            strings[7])) {

                        String algorithm = strings[11];
                        byte[] salt = Hex.decode(tknzr.nextToken());
                        SecretKey secretKey = deriveKey(algorithm, KEY_LENGTH, salt, password);

                        Cipher cipher = Cipher.getInstance(strings[10], strings[14]);
                        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(salt));
                        keyBytes = cipher.doFinal(Base64.decode(buf.toString()));

                        if (!t1) {
                            break decrypt;
                        }
                    }
                    if (dekAlgorithmName.equals(
                            strings[12])) {
                        String algorithm = strings[8];
                        byte[] salt = Hex.decode(tknzr.nextToken());
                        SecretKey secretKey = deriveKey(algorithm, 8, salt, password);

                        Cipher cipher = Cipher.getInstance(strings[9], strings[14]);
                        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(salt));
                        keyBytes = cipher.doFinal(Base64.decode(buf.toString()));

                        if (!t1) {
                            break decrypt;
                        }
                    }
                    throw new IOException(
                    		strings[13]);
                }
                if (t1) {
                    keyBytes = Base64.decode(buf.toString());
                }
            }
            else {
                keyBytes = Base64.decode(buf.toString());
            }

            ByteArrayInputStream in1 = new ByteArrayInputStream(keyBytes);
            ASN1InputStream asn1 = new ASN1InputStream(in1);
            ASN1Sequence seq = (ASN1Sequence) asn1.readObject();

            KeySpec pubSpec;
            KeySpec prvSpec;

            if (keyType.equals(
                    strings[6])) {
                DERInteger version = (DERInteger) seq.getObjectAt(0);
                DERInteger mod = (DERInteger) seq.getObjectAt(1);
                DERInteger pubExp = (DERInteger) seq.getObjectAt(2);
                DERInteger privExp = (DERInteger) seq.getObjectAt(3);
                DERInteger p1 = (DERInteger) seq.getObjectAt(4);
                DERInteger p2 = (DERInteger) seq.getObjectAt(5);
                DERInteger exp1 = (DERInteger) seq.getObjectAt(6);
                DERInteger exp2 = (DERInteger) seq.getObjectAt(7);
                DERInteger crtCoef = (DERInteger) seq.getObjectAt(8);

                pubSpec = new RSAPublicKeySpec(
                        mod.getValue(),
                        pubExp.getValue()
                );

                prvSpec = new RSAPrivateCrtKeySpec(
                        mod.getValue(),
                        pubExp.getValue(),
                        privExp.getValue(),
                        p1.getValue(),
                        p2.getValue(),
                        exp1.getValue(),
                        exp2.getValue(),
                        crtCoef.getValue()
                );

                if (t1) {
                    DERInteger dsaVersion = (DERInteger) seq.getObjectAt(0);
                    DERInteger p = (DERInteger) seq.getObjectAt(1);
                    DERInteger q = (DERInteger) seq.getObjectAt(2);
                    DERInteger g = (DERInteger) seq.getObjectAt(3);
                    DERInteger publicValue = (DERInteger) seq.getObjectAt(4);
                    DERInteger value = (DERInteger) seq.getObjectAt(5);

                    pubSpec = new DSAPublicKeySpec(publicValue.getValue(), p.getValue(), q.getValue(), g.getValue());
                    prvSpec = new DSAPrivateKeySpec(value.getValue(), p.getValue(), q.getValue(), g.getValue());
                }

            } else {
                DERInteger dsaVersion = (DERInteger) seq.getObjectAt(0);
                DERInteger p = (DERInteger) seq.getObjectAt(1);
                DERInteger q = (DERInteger) seq.getObjectAt(2);
                DERInteger g = (DERInteger) seq.getObjectAt(3);
                DERInteger publicValue = (DERInteger) seq.getObjectAt(4);
                DERInteger value = (DERInteger) seq.getObjectAt(5);

                pubSpec = new DSAPublicKeySpec(publicValue.getValue(), p.getValue(), q.getValue(), g.getValue());
                prvSpec = new DSAPrivateKeySpec(value.getValue(), p.getValue(), q.getValue(), g.getValue());
            }

            KeyFactory keyFactory = KeyFactory.getInstance(keyType, strings[14]);
            return new KeyPair(keyFactory.generatePublic(pubSpec), keyFactory.generatePrivate(prvSpec));
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    // first step of decoding an entry of the obfuscated string table
    private static char[] xorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 93;
        }
        return chars;
    }

    // second step: xor with a repeating five-character key
    private static String xorString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (i % 5 == 0) ? 'y'
                    : (i % 5 == 1) ? 'U'
                    : (i % 5 == 2) ? 'G'
                    : (i % 5 == 3) ? '\\'
                    : ']';
        }
        return new String(chars).intern();
    }

}
