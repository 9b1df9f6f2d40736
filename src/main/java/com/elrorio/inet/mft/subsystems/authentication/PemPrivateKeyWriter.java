package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;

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

public class PemPrivateKeyWriter implements PrivateKeyEncoder {

    private static final String keyAlgorithm = z(z(""));
    private static final int keyLength = 24;

    private static final String[] messages = new String[]{z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z(""))};

    private final char[] password;

    public PemPrivateKeyWriter(char[] password) {
        Assert.notNull(password);
        this.password = password;
    }

    public byte[] encode(PrivateKey key) throws IOException {
        ByteArrayOutputStream output = null;

        try {
            output = new ByteArrayOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output));
            if (password.length > 0) {
                writeEncrypted(key, password, writer);
                if (DefaultPrivateKeyEncoder.counter != 0) {
                    writeKeyBlock(key, writer);
                }
            } else {
                writeKeyBlock(key, writer);
            }
            writer.flush();
            return output.toByteArray();
        } finally {
            IOTools.close(output);
        }
    }

    private void writeKeyBlock(PrivateKey key, BufferedWriter writer) throws IOException {
        String keyType = key instanceof RSAPrivateKey ? messages[3] : messages[2];
        writer.write(messages[1] + keyType + messages[4]);
        writer.newLine();
        writer.write(Base64Format.formatData(this.encodeKey(key)));
        writer.newLine();
        writer.write(messages[0] + keyType + messages[4]);
        writer.newLine();
    }

    private void writeEncryptedBlock(String keyType, byte[] encryptedKey, byte[] iv, BufferedWriter writer) throws IOException {
        writer.write(messages[1] + keyType + messages[10]);
        writer.newLine();
        writer.write(messages[9]);
        writer.newLine();
        writer.write(messages[8]);
        writeHex(iv, writer);
        writer.newLine();
        writer.newLine();
        writeBase64(encryptedKey, writer);
        writer.newLine();
        writer.write(messages[0] + keyType + messages[10]);
        writer.newLine();
    }

    private void writeHex(byte[] bytes, BufferedWriter writer) throws IOException {
        boolean mightAlsoNeedToFixThis = DefaultPrivateKeyEncoder.counter != 0;
        byte[] hex = Hex.encode(bytes);

        for (int i = 0; i != hex.length; ++i) {
            writer.write(Character.toUpperCase((char) hex[i]));
            if (!mightAlsoNeedToFixThis) {
                continue;
            }
            break;
        }

    }

    private void writeBase64(byte[] bytes, BufferedWriter writer) throws IOException {
        boolean mightNeedToFixThis = DefaultPrivateKeyEncoder.counter != 0;
        char[] buffer = new char[64];
        byte[] encoded = Base64.encode(bytes);
        int index = 0;

        int stringLength;
        while (index < encoded.length) {
            stringLength = 0;

            while (stringLength != buffer.length && index + stringLength < encoded.length) {
                buffer[stringLength] = (char) encoded[index + stringLength];
                ++stringLength;
                if (mightNeedToFixThis) {
                    break;
                }
            }

            writer.write(buffer, 0, stringLength);
            writer.newLine();
            index += buffer.length;
            if (mightNeedToFixThis) {
                break;
            }
        }

    }

    private void writeEncrypted(PrivateKey key, char[] pass, BufferedWriter writer) throws IOException {
        byte[] keyBytes = key instanceof RSAPrivateCrtKey ? this.encodeRsaKey((RSAPrivateCrtKey) key) : this.encodeDsaKey((DSAPrivateKey) key);
        byte[] iv = this.generateSalt();
        byte[] encrypted = this.encrypt(keyBytes, this.deriveKey(keyAlgorithm, 24, iv, pass), iv);
        this.writeEncryptedBlock(key instanceof RSAPrivateCrtKey ? messages[12] : messages[11], encrypted, iv, writer);
    }

    private byte[] encodeDsaKey(DSAPrivateKey key) throws IOException {
        return extractDsaPkcs1(key);
    }

    private byte[] encodeRsaKey(RSAPrivateCrtKey key) throws IOException {
        RSAPrivateKeyStructure derKey = new RSAPrivateKeyStructure(key.getModulus(), key.getPublicExponent(), key.getPrivateExponent(), key.getPrimeP(), key.getPrimeQ(), key.getPrimeExponentP(), key.getPrimeExponentQ(), key.getCrtCoefficient());
        ByteArrayOutputStream byOut = new ByteArrayOutputStream();
        ASN1OutputStream out = new ASN1OutputStream(byOut);
        out.writeObject(derKey);
        out.close();
        return byOut.toByteArray();
    }

    private byte[] generateSalt() {
        byte[] salt = new byte[8];
        SecureRandom secRand = new SecureRandom();
        secRand.nextBytes(salt);
        return salt;
    }

    private SecretKey deriveKey(String algorithm, int keyLength, byte[] iv, char[] pass) throws IOException {
        OpenSSLPBEParametersGenerator generator = new OpenSSLPBEParametersGenerator();
        generator.init(PBEParametersGenerator.PKCS5PasswordToBytes(pass), iv);
        KeyParameter param = (KeyParameter) generator.generateDerivedParameters(keyLength * 8);
        return new SecretKeySpec(param.getKey(), algorithm);
    }

    private byte[] encrypt(byte[] keyBytes, SecretKey derivedKey, byte[] iv) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(messages[6], messages[5]);
            cipher.init(1, derivedKey, new IvParameterSpec(iv));
            return cipher.doFinal(keyBytes);
        } catch (Exception e) {
            throw new IOException(messages[7] + e.toString());
        }
    }

    private byte[] encodeKey(PrivateKey key) throws IOException {
        return key instanceof RSAPrivateKey ? extractRsaPkcs1((RSAPrivateKey) key) : extractDsaPkcs1((DSAPrivateKey) key);
    }

    public static byte[] extractRsaPkcs1(RSAPrivateKey keyToEncode) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(keyToEncode.getEncoded());
        ASN1InputStream derIn = new ASN1InputStream(in);
        PrivateKeyInfo keyInfo = new PrivateKeyInfo((ASN1Sequence) derIn.readObject());
        ByteArrayOutputStream byOut = new ByteArrayOutputStream();
        ASN1OutputStream out = new ASN1OutputStream(byOut);
        out.writeObject(keyInfo.getPrivateKey());
        return byOut.toByteArray();
    }

    public static byte[] extractDsaPkcs1(DSAPrivateKey keyToEncode) throws IOException {
        int counter = DefaultPrivateKeyEncoder.counter;
        ByteArrayInputStream in = new ByteArrayInputStream(keyToEncode.getEncoded());
        ASN1InputStream derIn = new ASN1InputStream(in);
        PrivateKeyInfo keyInfo = new PrivateKeyInfo((ASN1Sequence) derIn.readObject());
        ByteArrayOutputStream byOut = new ByteArrayOutputStream();
        ASN1OutputStream out = new ASN1OutputStream(byOut);
        DSAParameter param = DSAParameter.getInstance(keyInfo.getAlgorithmId().getParameters());
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERInteger(0));
        v.add(new DERInteger(param.getP()));
        v.add(new DERInteger(param.getQ()));
        v.add(new DERInteger(param.getG()));
        BigInteger x = keyToEncode.getX();
        BigInteger y = param.getG().modPow(x, param.getP());
        v.add(new DERInteger(y));
        v.add(new DERInteger(x));
        out.writeObject(new DERSequence(v));
        byte[] bytes = byOut.toByteArray();
        if (AbstractEvent.counter != 0) {
            counter++;
            DefaultPrivateKeyEncoder.counter = counter;
        }

        return bytes;
    }

    // XOR-decodes an obfuscated string constant.
    private static char[] z(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    private static String z(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
