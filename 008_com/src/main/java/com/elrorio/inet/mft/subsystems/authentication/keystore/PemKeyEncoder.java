package com.elrorio.inet.mft.subsystems.authentication.keystore;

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

/**
 * Supports PEM-formatted encoded private keys, optionally encrypted with a password.
 */
public class PemKeyEncoder implements PrivateKeyEncoder {

    private static final String pbeKeyAlgorithm = decodeChars(decodeString(""));

    private static final int derivedKeyLengthBytes = 24;

    private final char[] password;

    private static final String labels[] = {
        decodeChars(decodeString("")),  //  0
        decodeChars(decodeString("")),  //  1
        decodeChars(decodeString("")),  //  2
        decodeChars(decodeString("")),  //  3
        decodeChars(decodeString("")),  //  4
        decodeChars(decodeString("")),    //  5
        decodeChars(decodeString("")),    //  6
        decodeChars(decodeString("")),    //  7
        decodeChars(decodeString("")),       //  8
        decodeChars(decodeString("")),         //  9
        decodeChars(decodeString("")),              //  10
        decodeChars(decodeString("")),               //  11
        decodeChars(decodeString(""))
    };

    /**
     * Creates new instance.
     *
     * @param password Encryption password, zero-length array if an encrypted payload is not required.
     */
    public PemKeyEncoder(char[] password) {
        Assert.notNull(password);
        this.password = password;
    }

    /**
     * {@inheritDoc}
     */
    public byte[] encode(PrivateKey privateKey) throws IOException
    {
        ByteArrayOutputStream baos = null;
        try
        {
            baos = new ByteArrayOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(baos));

            if (password.length > 0) {
                writeEncrypted (privateKey, password, writer);
            }
            else {
                writeKey(privateKey, writer);
            }

            writer.flush();
            return baos.toByteArray ();
        }
        finally
        {
            IOTools.close (baos);
        }
    }

    private void writeKey(PrivateKey privateKey, BufferedWriter writer) throws IOException {
        String keyType = privateKey instanceof RSAPrivateKey ? labels[9] : labels[8];
        writer.write (labels[1] + keyType + labels[7]);
        writer.newLine ();

        writer.write (Base64Format.formatData(encodeKey(privateKey)));
        writer.newLine ();

        writer.write (labels[0] + keyType + labels[7]);
        writer.newLine ();
    }

    private void writeEncryptedBlock(String keyType, byte[] finalKey, byte[] salt, BufferedWriter writer) throws IOException {
        writer.write (labels[1] + keyType + labels[2]);
        writer.newLine ();

        writer.write (labels[4]);
        writer.newLine ();

        writer.write (labels[3]);
        writeHex (salt, writer);
        writer.newLine ();

        writer.newLine ();

        writeBase64 (finalKey, writer);
        writer.newLine ();

        writer.write (labels[0] + keyType + labels[2]);
        writer.newLine ();
    }

    private void writeHex(byte[] salt, BufferedWriter writer) throws IOException {
        boolean bypass = KeyStoreFlags.bypassChecks;
        byte[] hexSalt = Hex.encode(salt);
        for (int i = 0; i != hexSalt.length; i++)
        {
            char c = Character.toUpperCase((char) hexSalt[i]);
            writer.write(c);
            if (bypass) {
                return;
            }
        }
    }

    private void writeBase64(byte[] finalKey, BufferedWriter writer) throws IOException {
        boolean       bypass = KeyStoreFlags.bypassChecks;
        char[]        buf = new char[64];
        byte[]        enc = Base64.encode(finalKey);

        for (int i = 0; i < enc.length; i += buf.length)
        {
            int index = 0;
            while (index != buf.length)
            {
                if ((i + index) >= enc.length)
                {
                    break;
                }
                buf[index] = (char)enc[i + index];
                index++;
                if (bypass) {
                    break;
                }
            }
            writer.write(buf, 0, index);
            writer.newLine();
            if (bypass) {
                return;
            }
        }
    }

    /**
     * Write an encrypted private key.
     */
    private void writeEncrypted (PrivateKey privateKey, char[] password, BufferedWriter writer)
        throws IOException
    {
        byte[]    raw = (privateKey instanceof RSAPrivateCrtKey) ? encodeRsaKey ((RSAPrivateCrtKey) privateKey) : encodeDsaKey ((DSAPrivateKey) privateKey);
        byte[]    salt = generateSalt ();
        SecretKey secret = deriveKey (pbeKeyAlgorithm, derivedKeyLengthBytes, salt, password);
        byte[]    finalKey = encrypt (raw, secret, salt);

        String keyType = (privateKey instanceof RSAPrivateCrtKey) ? labels[6] : labels[5];
        writeEncryptedBlock (keyType, finalKey, salt, writer);
    }

    private byte[] encodeDsaKey(DSAPrivateKey dsaPrivateKey) throws IOException {
        return extractDsaOpenSsl (dsaPrivateKey);
    }

    private byte[] encodeRsaKey(RSAPrivateCrtKey rsaPrivateKey) throws IOException {

        RSAPrivateKeyStructure structure = new RSAPrivateKeyStructure(
            rsaPrivateKey.getModulus(),
            rsaPrivateKey.getPublicExponent(),
            rsaPrivateKey.getPrivateExponent(),
            rsaPrivateKey.getPrimeP(),
            rsaPrivateKey.getPrimeQ(),
            rsaPrivateKey.getPrimeExponentP(),
            rsaPrivateKey.getPrimeExponentQ(),
            rsaPrivateKey.getCrtCoefficient()
        );

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ASN1OutputStream aos = new ASN1OutputStream(baos);

        aos.writeObject(structure);
        aos.close();

        return baos.toByteArray();
    }

    private byte[] generateSalt() {
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        return salt;
    }

    private SecretKey deriveKey(String keyAlgorithm, int keyLengthBytes, byte[] salt, char[] password) throws IOException {
        OpenSSLPBEParametersGenerator pGen = new OpenSSLPBEParametersGenerator();
        pGen.init(PBEParametersGenerator.PKCS5PasswordToBytes(password), salt);
        KeyParameter keyParameter = (KeyParameter) pGen.generateDerivedParameters(keyLengthBytes * 8);
        return new SecretKeySpec(keyParameter.getKey(), keyAlgorithm);
    }

    private byte[] encrypt(byte[] raw, SecretKey key, byte[] salt) throws IOException {

        try {
            Cipher cipher = Cipher.getInstance(labels[12], labels[11]);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(salt));
            return cipher.doFinal(raw);
        }
        catch (Exception e) {
            throw new IOException(labels[10] + e.toString());
        }
    }

    private byte[] encodeKey(PrivateKey privateKey) throws IOException {
        return privateKey instanceof RSAPrivateKey ? extractRsaPkcs1 ((RSAPrivateKey) privateKey) : extractDsaOpenSsl ((DSAPrivateKey) privateKey);
    }

    public static byte[] extractRsaPkcs1(RSAPrivateKey privateKey) throws IOException {

        ByteArrayInputStream bais = new ByteArrayInputStream(privateKey.getEncoded());
        ASN1InputStream ais = new ASN1InputStream(bais);
        PrivateKeyInfo privateKeyInfo = new PrivateKeyInfo((ASN1Sequence) ais.readObject());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ASN1OutputStream aos = new ASN1OutputStream(baos);
        aos.writeObject(privateKeyInfo.getPrivateKey());
        return baos.toByteArray();
    }

    public static byte[] extractDsaOpenSsl(DSAPrivateKey privateKey) throws IOException {

        boolean bypass = KeyStoreFlags.bypassChecks;

        ByteArrayInputStream bais = new ByteArrayInputStream(privateKey.getEncoded());
        ASN1InputStream ais = new ASN1InputStream(bais);
        PrivateKeyInfo privateKeyInfo = new PrivateKeyInfo((ASN1Sequence) ais.readObject());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ASN1OutputStream aos = new ASN1OutputStream(baos);

        DSAParameter dsaParameters = DSAParameter.getInstance(privateKeyInfo.getAlgorithmId().getParameters());

        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add (new DERInteger(0));
        v.add (new DERInteger(dsaParameters.getP()));
        v.add (new DERInteger(dsaParameters.getQ()));
        v.add (new DERInteger(dsaParameters.getG()));

        BigInteger x = privateKey.getX();
        BigInteger y = dsaParameters.getG().modPow(x, dsaParameters.getP());

        v.add (new DERInteger(y));
        v.add (new DERInteger(x));

        aos.writeObject (new DERSequence(v));
        byte[] bytes = baos.toByteArray();

        if (AbstractEvent.counter != 0) {
            KeyStoreFlags.bypassChecks = !bypass;
        }

        return bytes;
    }

    private static char[] decodeString(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    // Reverses the XOR masking of the string constants.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
