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

public class PemKeyPairFile implements KeyPairImporter, KeyPairExporter {

    private static final String pbeAlgorithm;

    static {
        pbeAlgorithm = decodeString(decodeChars(""));
    }

    private static final int keySize = 24;
    private String algorithm;
    protected File file;
    protected char[] password;

    private static final String[] strings;

    static {
        String[] values = new String[25];
        values[0] = decodeString(decodeChars(""));
        values[1] = decodeString(decodeChars(""));
        values[2] = decodeString(decodeChars(""));
        values[3] = decodeString(decodeChars(""));
        values[4] = decodeString(decodeChars(""));
        values[5] = decodeString(decodeChars(""));
        values[6] = decodeString(decodeChars(""));
        values[7] = decodeString(decodeChars(""));
        values[8] = decodeString(decodeChars(""));
        values[9] = decodeString(decodeChars(""));
        values[10] = decodeString(decodeChars(""));
        values[11] = decodeString(decodeChars(""));
        values[12] = decodeString(decodeChars(""));
        values[13] = decodeString(decodeChars(""));
        values[14] = decodeString(decodeChars(""));
        values[15] = decodeString(decodeChars(""));
        values[16] = decodeString(decodeChars(""));
        values[17] = decodeString(decodeChars(""));
        values[18] = decodeString(decodeChars(""));
        values[19] = decodeString(decodeChars(""));
        values[20] = decodeString(decodeChars(""));
        values[21] = decodeString(decodeChars(""));
        values[22] = decodeString(decodeChars(""));
        values[23] = decodeString(decodeChars(""));
        values[24] = decodeString(decodeChars(""));
        strings = values;
    }

    public PemKeyPairFile(String algorithm, File file, char[] password) {
        setAlgorithm(algorithm);
        setFile(file);
        setPassword(password);
    }

    public PemKeyPairFile(File file, char[] password) {
        this(null, file, password);
    }

    public PemKeyPairFile(File file) {
        this(file, new char[0]);
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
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
        BufferedReader fin = new BufferedReader(new FileReader(file));
        try {
            String header;
            while ((header = fin.readLine()) != null) {
                if (header.indexOf(strings[1]) != -1) {
                    return new KeyPairRecord(readKeyPair(fin, strings[6], strings[2]));
                }
                if (header.indexOf(strings[5]) != -1) {
                    return new KeyPairRecord(readKeyPair(fin, strings[3], strings[4]));
                }
            }
            throw new IOException(strings[0]);
        } finally {
            IOTools.close(fin);
        }
    }

    public synchronized void setKeyPair(KeyPairRecord keyPair) throws IOException {
        BufferedWriter fout = new BufferedWriter(new FileWriter(file));
        try {
            PrivateKey pkey = keyPair.getPrivate();
            if (password.length > 0) {
                writeEncrypted(pkey, password, fout);
                if (KeyGenerationFormPanel.rawFlag == 0) return;
            }
            writePlainBlock(pkey, fout);
        } finally {
            IOTools.close(fout);
        }
    }

    private void writeEncrypted(PrivateKey key, char[] password, BufferedWriter fout) throws IOException {
        byte[] keyBytes = key instanceof RSAPrivateCrtKey ? encodeRsaKey((RSAPrivateCrtKey) key) : encodeDsaKey((DSAPrivateKey) key);
        byte[] ivBytes = generateSalt();
        SecretKey secretKey = deriveCipherKey(pbeAlgorithm, keySize, ivBytes, password);
        byte[] encrypted = encrypt(keyBytes, secretKey, ivBytes);
        String type = (key instanceof RSAPrivateCrtKey ? strings[6] : strings[3]);
        writeEncryptedBlock(type, encrypted, ivBytes, fout);
    }

    private byte[] encodeRsaKey(RSAPrivateCrtKey rsa) throws IOException {
        RSAPrivateKeyStructure pkey = new RSAPrivateKeyStructure(
                rsa.getModulus(),
                rsa.getPublicExponent(),
                rsa.getPrivateExponent(),
                rsa.getPrimeP(),
                rsa.getPrimeQ(),
                rsa.getPrimeExponentP(),
                rsa.getPrimeExponentQ(),
                rsa.getCrtCoefficient()
        );
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        ASN1OutputStream derOut = new ASN1OutputStream(bytesOut);
        derOut.writeObject(pkey);
        derOut.close();
        return bytesOut.toByteArray();
    }

    private byte[] encodeDsaKey(DSAPrivateKey dsa) throws IOException {
        return toDsaBytes(dsa);
    }

    private byte[] generateSalt() {
        byte[] salt = new byte[8];
        SecureRandom random = new SecureRandom();
        random.nextBytes(salt);
        return salt;
    }

    private SecretKey deriveCipherKey(String algorithm, int keySize, byte[] iv, char[] password) throws IOException {
        OpenSSLPBEParametersGenerator pbeGen = new OpenSSLPBEParametersGenerator();
        pbeGen.init(PBEParametersGenerator.PKCS5PasswordToBytes(password), iv);
        KeyParameter derivedKey = (KeyParameter) pbeGen.generateDerivedParameters(keySize * 8);
        return new SecretKeySpec(derivedKey.getKey(), algorithm);
    }

    private byte[] encrypt(byte[] in, SecretKey key, byte[] iv) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(strings[18], strings[20]);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            return cipher.doFinal(in);
        } catch (Exception e) {
            throw new IOException(strings[22] + e.toString());
        }
    }

    private void writeEncryptedBlock(String type, byte[] cipherData, byte[] iv, BufferedWriter fout) throws IOException {
        fout.write(strings[8] + type + strings[23]);
        fout.newLine();
        fout.write(strings[13]);
        fout.newLine();
        fout.write(strings[24]);
        writeHexBody(iv, fout);
        fout.newLine();
        fout.newLine();
        writeBase64Body(cipherData, fout);
        fout.newLine();
        fout.write(strings[9] + type + strings[23]);
        fout.newLine();
    }

    private void writeHexBody(byte[] data, BufferedWriter fout) throws IOException {
        int flag = KeyGenerationFormPanel.rawFlag;
        int i = 0;
        byte[] hex = Hex.encode(data);
        while (i != hex.length) {
            fout.write(Character.toUpperCase((char) hex[i]));
            i++;
            if (flag != 0) {
                break;
            }
        }
    }

    private void writeBase64Body(byte[] data, BufferedWriter fout) throws IOException {
        int flag = KeyGenerationFormPanel.rawFlag;
        int i = 0;
        int j;
        char[] line = new char[64];
        byte[] bytes = Base64.encode(data);
        // Writes the encoded data in lines of 64 characters.
        for (i = 0; i < bytes.length; i += line.length) {
            j = 0;
            while (j != line.length && i + j < bytes.length) {
                line[j] = (char) bytes[i + j];
                j++;
                if (flag != 0) {
                    break;
                }
            }
            fout.write(line, 0, j);
            fout.newLine();
            if (flag != 0) return;
        }
    }

    private void writePlainBlock(PrivateKey key, BufferedWriter fout) throws IOException {
        String type = (key instanceof RSAPrivateKey ? strings[11] : strings[10]);
        fout.write(strings[8] + type + strings[7]);
        fout.newLine();
        fout.write(Base64Format.formatData(encodePrivateKey(key)));
        fout.newLine();
        fout.write(strings[9] + type + strings[7]);
        fout.newLine();
    }

    private byte[] encodePrivateKey(PrivateKey pkey) throws IOException {
        return pkey instanceof RSAPrivateKey ? toPkcs1Bytes((RSAPrivateKey) pkey) : toDsaBytes((DSAPrivateKey) pkey);
    }

    public static byte[] toPkcs1Bytes(RSAPrivateKey privKey) throws IOException {
        ByteArrayInputStream keyIn = new ByteArrayInputStream(privKey.getEncoded());
        ASN1InputStream pki = new ASN1InputStream(keyIn);
        PrivateKeyInfo pk = new PrivateKeyInfo((ASN1Sequence) pki.readObject());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ASN1OutputStream asn1out = new ASN1OutputStream(out);
        asn1out.writeObject(pk.getPrivateKey());
        return out.toByteArray();
    }

    public static byte[] toDsaBytes(DSAPrivateKey privKey) throws IOException {
        int flag = KeyGenerationFormPanel.rawFlag;
        ByteArrayInputStream keyIn = new ByteArrayInputStream(privKey.getEncoded());
        ASN1InputStream pki = new ASN1InputStream(keyIn);
        PrivateKeyInfo pk = new PrivateKeyInfo((ASN1Sequence) pki.readObject());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ASN1OutputStream asn1out = new ASN1OutputStream(out);
        DSAParameter params = DSAParameter.getInstance(pk.getAlgorithmId().getParameters());
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERInteger(0));
        v.add(new DERInteger(params.getP()));
        v.add(new DERInteger(params.getQ()));
        v.add(new DERInteger(params.getG()));
        BigInteger x = privKey.getX();
        BigInteger y = params.getG().modPow(x, params.getP());
        v.add(new DERInteger(y));
        v.add(new DERInteger(x));
        asn1out.writeObject(new DERSequence(v));
        byte[] result = out.toByteArray();
        if (AbstractEvent.flag) {
            flag++;
            KeyGenerationFormPanel.rawFlag = flag;
        }
        return result;
    }

    private KeyPair readKeyPair(BufferedReader fin, String algorithm, String footer) throws IOException {
        int flag = KeyGenerationFormPanel.rawFlag;
        String line, dekInfo = null;
        // Read the entire block into a buffer.
        boolean encrypted = false;
        StringBuffer buf = new StringBuffer();
        while ((line = fin.readLine()) != null) {
            if (line.startsWith(strings[13])) {
                encrypted = true;
                if (flag == 0) {
                    continue;
                }
            }
            if (line.startsWith(strings[16])) {
                dekInfo = line.substring(10);
                if (flag == 0) {
                    continue;
                }
            }
            if (line.indexOf(footer) != -1) {
                break;
            }
            buf.append(line.trim());
            if (flag != 0) {
                break;
            }
        }

        try {
            // Decrypt the body if necessary.
            byte[] bodyBytes;
            if (encrypted) {
                StringTokenizer st = new StringTokenizer(dekInfo, "");
                String cipher = st.nextToken();
                String algo, hexIV;
                byte[] iv;
                decrypt:
                {
                    if (cipher.equals(strings[15])) {
                        algo = strings[19];
                        hexIV = st.nextToken();
                        iv = Hex.decode(hexIV);
                        SecretKey key = deriveCipherKey(algo, keySize, iv, password);
                        Cipher c = Cipher.getInstance(strings[18], strings[20]);
                        c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                        bodyBytes = c.doFinal(Base64.decode(buf.toString()));
                        if (flag == 0) {
                            break decrypt;
                        }
                    }
                    if (cipher.equals(strings[17])) {
                        algo = strings[12];
                        hexIV = st.nextToken();
                        iv = Hex.decode(hexIV);
                        SecretKey key = deriveCipherKey(algo, keySize / 3, iv, password);
                        Cipher c = Cipher.getInstance(strings[21], strings[20]);
                        c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                        bodyBytes = c.doFinal(Base64.decode(buf.toString()));
                        if (flag == 0) {
                            break decrypt;
                        }
                    }
                    throw new IOException(strings[14]);
                }
                if (flag != 0) {
                    bodyBytes = Base64.decode(buf.toString());
                }
            } else {
                bodyBytes = Base64.decode(buf.toString());
            }

            // Decode the DER structure of the key.
            ByteArrayInputStream bin = new ByteArrayInputStream(bodyBytes);
            ASN1InputStream ais = new ASN1InputStream(bin);

            ASN1Sequence seq = (ASN1Sequence) ais.readObject();
            KeySpec priv, pub;
            KeyPair keyPair;
            parse:
            {
                if (algorithm.equals(strings[6])) {
                    DERInteger v = (DERInteger) seq.getObjectAt(0);
                    DERInteger mod = (DERInteger) seq.getObjectAt(1);
                    DERInteger pubExp = (DERInteger) seq.getObjectAt(2);
                    DERInteger privExp = (DERInteger) seq.getObjectAt(3);
                    DERInteger pq = (DERInteger) seq.getObjectAt(4);
                    DERInteger eq = (DERInteger) seq.getObjectAt(5);
                    DERInteger dp1 = (DERInteger) seq.getObjectAt(6);
                    DERInteger dq1 = (DERInteger) seq.getObjectAt(7);
                    DERInteger ddq = (DERInteger) seq.getObjectAt(8);
                    pub = new RSAPublicKeySpec(mod.getValue(), pubExp.getValue());
                    priv = new RSAPrivateCrtKeySpec(mod.getValue(), pubExp.getValue(), privExp.getValue(), pq.getValue(), eq.getValue(), dp1.getValue(), dq1.getValue(), ddq.getValue());
                    if (flag == 0) {
                        break parse;
                    }
                }
                DERInteger version = (DERInteger) seq.getObjectAt(0);
                DERInteger p = (DERInteger) seq.getObjectAt(1);
                DERInteger q = (DERInteger) seq.getObjectAt(2);
                DERInteger g = (DERInteger) seq.getObjectAt(3);
                DERInteger pubkey = (DERInteger) seq.getObjectAt(4);
                DERInteger prv = (DERInteger) seq.getObjectAt(5);
                pub = new DSAPublicKeySpec(pubkey.getValue(), p.getValue(), q.getValue(), g.getValue());
                priv = new DSAPrivateKeySpec(prv.getValue(), p.getValue(), q.getValue(), g.getValue());
            }
            KeyFactory factory = KeyFactory.getInstance(algorithm, strings[20]);
            keyPair = new KeyPair(factory.generatePublic(pub), factory.generatePrivate(priv));
            return keyPair;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    private static char[] decodeChars(String source) {
        char[] result = source.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0xb;
        }
        return result;
    }

    private static String decodeString(char[] sourceChars) {
        char[] result = sourceChars;
        for (int i = 0, resultLength = result.length; i < resultLength; i++) {
            result[i] ^= (i % 5 == 0 ? 32 :
                    i % 5 == 1 ? 84 :
                            i % 5 == 2 ? 7 :
                                    i % 5 == 3 ? 53 : 11);
        }
        return new String(result).intern();
    }
}
