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

public class PemKeyEncoder implements PrivateKeyEncoder {

    // message components
    private static final String cipherAlgorithm = unmaskString(unmaskChars(""));
    private static final int keySizeBytes = 24;

    private static final String[] messages = new String[] {
            unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")),
            unmaskString(unmaskChars(""))
    };

    // instance components
    private final char[] password;

    public PemKeyEncoder(char[] password) {
        Assert.notNull(password);
        this.password = password;
    }

    // Impl.
    public byte[] encode(PrivateKey privateKey) throws IOException {
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            if (password.length > 0) {
                writeEncrypted(privateKey, password, writer);
                if (DefaultPrivateKeyEncoder.instanceCount != 0) {
                    writePlainKey(privateKey, writer);
                }
            } else {
                writePlainKey(privateKey, writer);
            }
            writer.flush();
            return outputStream.toByteArray();
        } finally {
            IOTools.close(outputStream);
        }
    }

    // private helpers
    private void writePlainKey(PrivateKey privateKey, BufferedWriter writer) throws IOException {
        String keyType = privateKey instanceof RSAPrivateKey ? messages[7] : messages[3];
        writer.write(messages[5] + keyType + messages[4]);
        writer.newLine();
        writer.write(Base64Format.formatData(toDerBytes(privateKey)));
        writer.newLine();
        writer.write(messages[6] + keyType + messages[4]);
        writer.newLine();
    }

    private void writeEncryptedKeyBlock(String keyType, byte[] data, byte[] initializationVector, BufferedWriter writer) throws IOException {
        writer.write(messages[5] + keyType + messages[10]);
        writer.newLine();
        writer.write(messages[8]);
        writer.newLine();
        writer.write(messages[9]);
        writeHex(initializationVector, writer);
        writer.newLine();
        writer.newLine();
        writeBase64(data, writer);
        writer.newLine();
        writer.write(messages[6] + keyType + messages[10]);
        writer.newLine();
    }

    private void writeHex(byte[] initializationVector, BufferedWriter writer) throws IOException {
        int flowState = DefaultPrivateKeyEncoder.instanceCount;
        for (byte hexCharacter : Hex.encode(initializationVector)) {
            writer.write(Character.toUpperCase((char) hexCharacter));
            if (flowState != 0) {
                break;
            }
        }
    }

    private void writeBase64(byte[] data, BufferedWriter writer) throws IOException {
        int flowState = DefaultPrivateKeyEncoder.instanceCount;
        char[] charBuffer = new char[64];
        byte[] encoded = Base64.encode(data);
        for (int i = 0; i < encoded.length; i += charBuffer.length) {
            int offset;
            for (offset = 0; offset != charBuffer.length; offset++) {
                if (i + offset < encoded.length) {
                    charBuffer[offset] = (char) encoded[i + offset];
                } else {
                    break;
                }
                if (flowState != 0) {
                    offset++;
                    break;
                }
            }

            writer.write(charBuffer, 0, offset);
            writer.newLine();
            if (flowState != 0) {
                return;
            }
        }
    }

    private void writeEncrypted(PrivateKey privateKey, char[] password, BufferedWriter writer) throws IOException {
        byte[] keyBytes = privateKey instanceof RSAPrivateCrtKey ? encodeRsaKey((RSAPrivateCrtKey) privateKey) : encodeDsaKey((DSAPrivateKey) privateKey);
        byte[] initVector = generateSalt();
        byte[] encryptedKeyBytes = encrypt(keyBytes, deriveKey(cipherAlgorithm, keySizeBytes, initVector, password), initVector);
        writeEncryptedKeyBlock(privateKey instanceof RSAPrivateCrtKey ? messages[11] : messages[12], encryptedKeyBytes, initVector, writer);
    }

    private byte[] encodeDsaKey(DSAPrivateKey dsaPrivateKey) throws IOException {
        return toDsaSequence(dsaPrivateKey);
    }

    private byte[] encodeRsaKey(RSAPrivateCrtKey rsaPrivateCrtKey) throws IOException {
        RSAPrivateKeyStructure rsaPrivateKeyStructure = new RSAPrivateKeyStructure(
                rsaPrivateCrtKey.getModulus(), rsaPrivateCrtKey.getPublicExponent(), rsaPrivateCrtKey.getPrivateExponent(),
                rsaPrivateCrtKey.getPrimeP(), rsaPrivateCrtKey.getPrimeQ(), rsaPrivateCrtKey.getPrimeExponentP(),
                rsaPrivateCrtKey.getPrimeExponentQ(), rsaPrivateCrtKey.getCrtCoefficient());

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ASN1OutputStream asn1OutputStream = new ASN1OutputStream(byteArrayOutputStream);
        asn1OutputStream.writeObject(rsaPrivateKeyStructure);
        asn1OutputStream.close();

        return byteArrayOutputStream.toByteArray();
    }

    private byte[] generateSalt() {
        byte[] initVector = new byte[8];
        new SecureRandom().nextBytes(initVector);
        return initVector;
    }

    private SecretKey deriveKey(String algorithm, int keySize, byte[] initializationVector, char[] password) throws IOException {
        OpenSSLPBEParametersGenerator generator = new OpenSSLPBEParametersGenerator();
        generator.init(PBEParametersGenerator.PKCS5PasswordToBytes(password), initializationVector);
        KeyParameter keyParameter = (KeyParameter) generator.generateDerivedParameters(keySize * 8);
        return new SecretKeySpec(keyParameter.getKey(), algorithm);
    }

    private byte[] encrypt(byte[] data, SecretKey key, byte[] initializationVector) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(messages[1], messages[2]);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(initializationVector));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IOException(messages[0] + e.toString());
        }
    }

    private byte[] toDerBytes(PrivateKey privateKey) throws IOException {
        return privateKey instanceof RSAPrivateKey ? extractPkcs1Key((RSAPrivateKey) privateKey) : toDsaSequence((DSAPrivateKey) privateKey);
    }

    public static byte[] extractPkcs1Key(RSAPrivateKey privateKey) throws IOException {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(privateKey.getEncoded());
        ASN1InputStream asn1InputStream = new ASN1InputStream(inputStream);
        PrivateKeyInfo pki = new PrivateKeyInfo((ASN1Sequence) asn1InputStream.readObject());

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ASN1OutputStream asn1OutputStream = new ASN1OutputStream(outputStream);
        asn1OutputStream.writeObject(pki.getPrivateKey());
        return outputStream.toByteArray();
    }

    public static byte[] toDsaSequence(DSAPrivateKey privateKey) throws IOException {
        int flowState = DefaultPrivateKeyEncoder.instanceCount;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(privateKey.getEncoded());
        ASN1InputStream asn1InputStream = new ASN1InputStream(inputStream);
        PrivateKeyInfo pki = new PrivateKeyInfo((ASN1Sequence) asn1InputStream.readObject());

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ASN1OutputStream asn1OutputStream = new ASN1OutputStream(outputStream);
        DSAParameter params = DSAParameter.getInstance(pki.getAlgorithmId().getParameters());

        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(new DERInteger(0));
        vector.add(new DERInteger(params.getP()));
        vector.add(new DERInteger(params.getQ()));
        vector.add(new DERInteger(params.getG()));

        BigInteger x = privateKey.getX();
        BigInteger y = params.getG().modPow(x, params.getP());
        vector.add(new DERInteger(y));
        vector.add(new DERInteger(x));

        asn1OutputStream.writeObject(new DERSequence(vector));
        byte[] encoded = outputStream.toByteArray();
        if (AbstractEvent.stateFlag) {
            flowState++;
            DefaultPrivateKeyEncoder.instanceCount = flowState;
        }
        return encoded;
    }

    // first step of decoding the masked string constants
    private static char[] unmaskChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    // XORs each character with a five-value repeating mask
    private static String unmaskString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 68;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

}
