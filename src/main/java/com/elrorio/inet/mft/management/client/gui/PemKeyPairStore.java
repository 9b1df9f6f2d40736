package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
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

public class PemKeyPairStore implements KeyPairImporter, KeyPairExporter {

    private static final String strings[] = new String[]{
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars(""))

    };
    private static final String keyAlgorithm = decodeStrings(toXorChars(""));
    private static final int keyLength = 24;
    protected File file;
    protected char[] password;
    private String alias;

    public PemKeyPairStore(String alias, File file, char[] password) {
        setAlias(alias);
        setFile(file);
        setPassword(password);
    }

    public PemKeyPairStore(File file, char[] password) {
        this(null, file, password);
    }

    public PemKeyPairStore(File file) {
        this(file, new char[0]);
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public synchronized File getFile() {
        return file;
    }

    public synchronized void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        Assert.notNull(password);
        this.password = password;
    }

    public synchronized KeyPairRecord getKeyPair() throws IOException {
        BufferedReader fIn = new BufferedReader(new FileReader(file));
        try {
            for (String line = fIn.readLine(); line != null; line = fIn.readLine()) {
                if (-1 != line.indexOf(strings[22])) {
                    return new KeyPairRecord(readKeyPair(fIn, strings[6], strings[23]));
                }
                if (-1 != line.indexOf(strings[24])) {
                    return new KeyPairRecord(readKeyPair(fIn, strings[15], strings[21]));
                }
            }
            throw new IOException(strings[20]);
        } finally {
            IOTools.close(fIn);
        }
    }

    public synchronized void setKeyPair(KeyPairRecord keyPairRecord) throws IOException {
        BufferedWriter fOut = new BufferedWriter(new FileWriter(file));
        try {
            PrivateKey privateKey = keyPairRecord.getPrivate();
            if (password.length > 0) {
                writeEncryptedKey(privateKey, password, fOut);
            } else {
                writePlainKey(privateKey, fOut);
            }
        } finally {
            IOTools.close(fOut);
        }
    }

    private void writeEncryptedKey(PrivateKey privateKey, char[] password, BufferedWriter fOut) throws IOException {
        byte[] keyBytes = privateKey instanceof RSAPrivateCrtKey ?
                encodeRsaKey((RSAPrivateCrtKey) privateKey) :
                encodeDsaKey((DSAPrivateKey) privateKey);
        byte[] iv = generateSalt();
        SecretKey key = deriveKey(keyAlgorithm, keyLength, iv, password);
        byte[] encrypted = encrypt(keyBytes, key, iv);
        String alg = privateKey instanceof RSAPrivateCrtKey ? strings[6] : strings[15];
        writeEncryptedBlock(alg, encrypted, iv, fOut);
    }

    private byte[] encodeRsaKey(RSAPrivateCrtKey rsaPrivateCrtKey) throws IOException {
        RSAPrivateKeyStructure structure = new RSAPrivateKeyStructure(
                rsaPrivateCrtKey.getModulus(),
                rsaPrivateCrtKey.getPublicExponent(),
                rsaPrivateCrtKey.getPrivateExponent(),
                rsaPrivateCrtKey.getPrimeP(),
                rsaPrivateCrtKey.getPrimeQ(),
                rsaPrivateCrtKey.getPrimeExponentP(),
                rsaPrivateCrtKey.getPrimeExponentQ(),
                rsaPrivateCrtKey.getCrtCoefficient()
        );
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        ASN1OutputStream aOut = new ASN1OutputStream(bOut);
        aOut.writeObject(structure);
        aOut.close();
        return bOut.toByteArray();
    }

    private byte[] encodeDsaKey(DSAPrivateKey dsaPrivateKey) throws IOException {
        return extractDsaPrivateBytes(dsaPrivateKey);
    }

    private byte[] generateSalt() {
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        return salt;
    }

    private SecretKey deriveKey(String alg, int keyLength, byte[] iv, char[] password) throws IOException {
        OpenSSLPBEParametersGenerator generator = new OpenSSLPBEParametersGenerator();
        generator.init(
                PBEParametersGenerator.PKCS5PasswordToBytes(password),
                iv
        );
        KeyParameter params = (KeyParameter) generator.generateDerivedParameters(keyLength * 8);
        return new SecretKeySpec(params.getKey(), alg);
    }

    private byte[] encrypt(byte[] keyBytes, SecretKey key, byte[] iv) throws IOException {
        try {
            Cipher c = Cipher.getInstance(strings[3], strings[8]);
            c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            return c.doFinal(keyBytes);
        } catch (Exception e) {
            throw new IOException(strings[16] + e.toString());
        }
    }

    private void writeEncryptedBlock(String alg, byte[] encrypted, byte[] salt, BufferedWriter fOut) throws IOException {
        fOut.write(strings[12] + alg + strings[11]);
        fOut.newLine();
        fOut.write(strings[5]);
        fOut.newLine();
        fOut.write(strings[13]);
        writeHexLine(salt, fOut);
        fOut.newLine();
        fOut.newLine();
        writeBase64Lines(encrypted, fOut);
        fOut.newLine();
        fOut.write(strings[14] + alg + strings[11]);
        fOut.newLine();
    }

    private void writeHexLine(byte[] data, BufferedWriter fOut) throws IOException {
        data = Hex.encode(data);
        for (int i = 0; i != data.length; i++) {
            fOut.write(Character.toUpperCase((char) data[i]));
        }
    }

    private void writeBase64Lines(byte[] data, BufferedWriter fOut) throws IOException {
        char buf[] = new char[64];
        byte enc[] = Base64.encode(data);
        for (int i = 0; i < enc.length; i += buf.length) {
            int index = 0;
            while (index != buf.length) {
                if ((i + index) >= enc.length) {
                    break;
                }
                buf[index] = (char) enc[i + index];
                index++;
            }
            fOut.write(buf, 0, index);
            fOut.newLine();
        }
    }

    private void writePlainKey(PrivateKey privateKey, BufferedWriter fOut) throws IOException {
        String alg = privateKey instanceof RSAPrivateKey ? strings[18] : strings[19];
        fOut.write(strings[12] + alg + strings[17]);
        fOut.newLine();
        fOut.write(Base64Format.formatData(encodePrivateKey(privateKey)));
        fOut.newLine();
        fOut.write(strings[14] + alg + strings[17]);
        fOut.newLine();
    }

    private byte[] encodePrivateKey(PrivateKey privateKey) throws IOException {
        return privateKey instanceof RSAPrivateKey ?
                extractRsaPrivateBytes((RSAPrivateKey) privateKey) :
                extractDsaPrivateBytes((DSAPrivateKey) privateKey);
    }

    public static byte[] extractRsaPrivateBytes(RSAPrivateKey privateKey) throws IOException {
        ByteArrayInputStream bIn = new ByteArrayInputStream(privateKey.getEncoded());
        ASN1InputStream pIn = new ASN1InputStream(bIn);
        PrivateKeyInfo info = new PrivateKeyInfo((ASN1Sequence) pIn.readObject());
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        ASN1OutputStream aOut = new ASN1OutputStream(bOut);
        aOut.writeObject(info.getPrivateKey());
        return bOut.toByteArray();
    }

    public static byte[] extractDsaPrivateBytes(DSAPrivateKey privateKey) throws IOException {
        ByteArrayInputStream bIn = new ByteArrayInputStream(privateKey.getEncoded());
        ASN1InputStream pIn = new ASN1InputStream(bIn);
        PrivateKeyInfo info = new PrivateKeyInfo((ASN1Sequence) pIn.readObject());
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        ASN1OutputStream aOut = new ASN1OutputStream(bOut);
        DSAParameter p = DSAParameter.getInstance(info.getAlgorithmId().getParameters());
        ASN1EncodableVector values = new ASN1EncodableVector();
        values.add(new DERInteger(0));
        values.add(new DERInteger(p.getP()));
        values.add(new DERInteger(p.getQ()));
        values.add(new DERInteger(p.getG()));
        BigInteger x = privateKey.getX();
        BigInteger y = p.getG().modPow(x, p.getP());
        values.add(new DERInteger(y));
        values.add(new DERInteger(x));
        aOut.writeObject(new DERSequence(values));
        return bOut.toByteArray();
    }

    private KeyPair readKeyPair(BufferedReader br, String algorithm, String footer) throws IOException {
        boolean encrypted = false;
        String dekInfo = null, line;
        StringBuffer buf = new StringBuffer();
        while ((line = br.readLine()) != null) {
            if (line.startsWith(strings[5])) {
                encrypted = true;
                continue;
            }
            if (line.startsWith(strings[2])) {
                dekInfo = line.substring(10);
                continue;
            }
            if (-1 != (line.indexOf(footer))) {
                break;
            }
            buf.append(line.trim());
        }
        try {
            byte[] data;
            if (encrypted) {
                StringTokenizer sp = new StringTokenizer(dekInfo, "");
                String dekAlgorithm = sp.nextToken();
                if (dekAlgorithm.equals(strings[9])) {
                    String alg = strings[1];
                    byte[] iv = Hex.decode(sp.nextToken());
                    int keyLength = 24;
                    SecretKey key = deriveKey(alg, keyLength, iv, password);
                    Cipher c = Cipher.getInstance(strings[3], strings[8]);
                    c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                    data = c.doFinal(Base64.decode(buf.toString()));
                } else if (dekAlgorithm.equals(strings[7])) {
                    String alg = strings[10];
                    byte[] iv = Hex.decode(sp.nextToken());
                    int keyLength = 8;
                    SecretKey key = deriveKey(alg, keyLength, iv, password);
                    Cipher c = Cipher.getInstance(strings[4], strings[8]);
                    c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                    data = c.doFinal(Base64.decode(buf.toString()));
                } else {
                    throw new IOException(strings[0]);
                }
            } else {
                data = Base64.decode(buf.toString());
            }
            ASN1InputStream dIn = new ASN1InputStream(new ByteArrayInputStream(data));
            ASN1Sequence seq = (ASN1Sequence) dIn.readObject();
            KeyFactory fact = KeyFactory.getInstance(algorithm, strings[8]);
            RSAPublicKeySpec rsaPublicSpec;
            RSAPrivateCrtKeySpec rsaPrivateSpec;
            DSAPublicKeySpec dsaPublicSpec;
            DSAPrivateKeySpec dsaPrivateSpec;
            if (algorithm.equals(strings[6])) {
                DERInteger v1 = (DERInteger) seq.getObjectAt(0);
                DERInteger v2 = (DERInteger) seq.getObjectAt(1);
                DERInteger v3 = (DERInteger) seq.getObjectAt(2);
                DERInteger v4 = (DERInteger) seq.getObjectAt(3);
                DERInteger v5 = (DERInteger) seq.getObjectAt(4);
                DERInteger v6 = (DERInteger) seq.getObjectAt(5);
                DERInteger v7 = (DERInteger) seq.getObjectAt(6);
                DERInteger v8 = (DERInteger) seq.getObjectAt(7);
                DERInteger v9 = (DERInteger) seq.getObjectAt(8);
                rsaPublicSpec = new RSAPublicKeySpec(
                        v2.getValue(),
                        v3.getValue()
                );
                rsaPrivateSpec = new RSAPrivateCrtKeySpec(
                        v2.getValue(),
                        v3.getValue(),
                        v4.getValue(),
                        v5.getValue(),
                        v6.getValue(),
                        v7.getValue(),
                        v8.getValue(),
                        v9.getValue()
                );
                return new KeyPair(
                        fact.generatePublic(rsaPublicSpec),
                        fact.generatePrivate(rsaPrivateSpec)
                );
            } else {
                DERInteger v1 = (DERInteger) seq.getObjectAt(0);
                DERInteger v2 = (DERInteger) seq.getObjectAt(1);
                DERInteger v3 = (DERInteger) seq.getObjectAt(2);
                DERInteger v4 = (DERInteger) seq.getObjectAt(3);
                DERInteger v5 = (DERInteger) seq.getObjectAt(4);
                DERInteger v6 = (DERInteger) seq.getObjectAt(5);
                dsaPublicSpec = new DSAPublicKeySpec(
                        v5.getValue(),
                        v2.getValue(),
                        v3.getValue(),
                        v4.getValue()
                );
                dsaPrivateSpec = new DSAPrivateKeySpec(
                        v6.getValue(),
                        v2.getValue(),
                        v3.getValue(),
                        v4.getValue()
                );
                return new KeyPair(
                        fact.generatePublic(dsaPublicSpec),
                        fact.generatePrivate(dsaPrivateSpec)
                );
            }
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    private static char[] toXorChars(String encodedStr) {
        char chars[] = encodedStr.toCharArray();
        if (chars.length < 2) {
            short maskValue = 0x69;
            chars[0] ^= maskValue;
        }
        return chars;
    }

    private static String decodeStrings(char chars[]) {
        for (int n = 0, len = chars.length; n < len; n++) {
            short maskValue;
            switch (n % 5) {
                case 0:
                    maskValue = 0x6e;
                    break;
                case 1:
                    maskValue = 0x16;
                    break;
                case 2:
                    maskValue = 0x52;
                    break;
                case 3:
                    maskValue = 0x65;
                    break;
                default:
                    maskValue = 0x69;
                    break;
            }
            chars[n] ^= maskValue;
        }
        return new String(chars).intern();
    }

}
