package com.elrorio.inet.mft.subsystems.authentication.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;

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
 * Writes RSA/DSA private keys in PEM format. When a password is given, the key is encrypted
 * with a key derived from the password and a random salt by the OpenSSL key derivation scheme;
 * the salt is also used as the IV and written in hex into the block header.
 */
public class PemPrivateKeyEncoder implements PrivateKeyEncoder
{

    private static final String PEM_KEY_TYPE_NAME = decodeString(decodeChars(""));
    private static final int KEY_LENGTH_BYTES = 24;
    private final char[] password;
    private static final String[] messages = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    /**
     * Construct an encoder that encrypts keys with a key derived from the given password.
     * @param password
     *        password used to derive the encryption key; an empty password writes the key unencrypted
     */
    public PemPrivateKeyEncoder(char[] password)
    {
        Assert.notNull(password);
        this.password = password;
    }

    public byte[] encode(PrivateKey key) throws IOException
    {
        ByteArrayOutputStream out = null;
        try
        {
            out = new ByteArrayOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
            if (password.length > 0)
            {
                writeEncrypted(key, password, writer);
            } 
            else
            {
                writeKeyBlock(key, writer);
            }
            writer.flush();
            return out.toByteArray();
        } finally
        {
            IOTools.close(out);
        }
    }

    private void writeKeyBlock(PrivateKey key, BufferedWriter writer) throws IOException
    {
        String description = key instanceof RSAPrivateKey ? messages[5] : messages[6];

        writer.write(messages[0] + description + messages[7]);
        writer.newLine();
        writer.write(Base64Format.formatData(encodeKey(key)));
        writer.newLine();
        writer.write(messages[1] + description + messages[7]);
        writer.newLine();
    }

    private void writeEncryptedBlock(String description, byte[] encrypted, byte[] salt, BufferedWriter writer) throws IOException
    {
        writer.write(messages[0] + description + messages[4]);
        writer.newLine();
        writer.write(messages[2]);
        writer.newLine();
        writer.write(messages[3]);
        writeHex(salt, writer);
        writer.newLine();
        writer.newLine();
        writeBase64(encrypted, writer);
        writer.newLine();
        writer.write(messages[1] + description + messages[4]);
        writer.newLine();
    }

    private void writeHex(byte[] bytes, BufferedWriter writer) throws IOException
    {
        for (byte ch : Hex.encode(bytes))
        {
            writer.write(Character.toUpperCase((char) ch));
        }
    }

    private void writeBase64(byte[] raw, BufferedWriter writer) throws IOException
    {
        final int LINE_LENGTH = 64;
        char[] buffer = new char[LINE_LENGTH];
        byte[] encoded = Base64.encode(raw);

        int offset = 0;
        while (offset < encoded.length)
        {
            int bytesToWrite = 0;

            while ((bytesToWrite != buffer.length) && (offset + bytesToWrite < encoded.length))
            {
                buffer[bytesToWrite] = (char) encoded[offset + bytesToWrite];
                bytesToWrite++;
            }
            writer.write(buffer, 0, bytesToWrite);
            writer.newLine();
            offset += buffer.length;
        }
    }

    private void writeEncrypted(PrivateKey key, char[] password, BufferedWriter writer) throws IOException
    {
        byte[] encoded = key instanceof RSAPrivateCrtKey ? encodeRsaKey((RSAPrivateCrtKey) key) : encodeDsaKey((DSAPrivateKey) key);
        byte[] salt = generateSalt();
        SecretKey secretKey = deriveKey(PEM_KEY_TYPE_NAME, KEY_LENGTH_BYTES, salt, password);
        byte[] encrypted = encrypt(encoded, secretKey, salt);

        writeEncryptedBlock(key instanceof RSAPrivateCrtKey ? messages[9] : messages[8], encrypted, salt, writer);
    }

    private byte[] encodeDsaKey(DSAPrivateKey key) throws IOException
    {
        return extractDsaKey(key);
    }

    private byte[] encodeRsaKey(RSAPrivateCrtKey key) throws IOException
    {
        RSAPrivateKeyStructure keyStructure = new RSAPrivateKeyStructure(key.getModulus(), key.getPublicExponent(), key.getPrivateExponent(), key.getPrimeP(), key.getPrimeQ(), key.getPrimeExponentP(), key.getPrimeExponentQ(), key.getCrtCoefficient());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ASN1OutputStream ans1Out = new ASN1OutputStream(bytes);
        ans1Out.writeObject(keyStructure);
        ans1Out.close();
        return bytes.toByteArray();
    }

    private byte[] generateSalt()
    {
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        return salt;
    }

    private SecretKey deriveKey(String keyAlgorithm, int keyLen, byte[] salt, char[] password) throws IOException
    {
        OpenSSLPBEParametersGenerator pGen = new OpenSSLPBEParametersGenerator();

        pGen.init(PBEParametersGenerator.PKCS5PasswordToBytes(password), salt);
        return new SecretKeySpec(((KeyParameter) pGen.generateDerivedParameters(keyLen * 8)).getKey(), keyAlgorithm);
    }

    private byte[] encrypt(byte[] encoded, SecretKey key, byte[] salt) throws IOException
    {
        try
        {
            Cipher c = Cipher.getInstance(messages[12], messages[11]);
            c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(salt));
            return c.doFinal(encoded);
        } catch (Exception e)
        {
            throw new IOException(messages[10] + e.toString());
        }
    }
    
    private byte[] encodeKey(PrivateKey key) throws IOException
    {
        return key instanceof RSAPrivateKey ? extractRsaPkcs1((RSAPrivateKey) key) : extractDsaKey((DSAPrivateKey) key);
    }
    
    public static byte[] extractRsaPkcs1(RSAPrivateKey rsaPrivateKey) throws IOException
    {
        ByteArrayInputStream bIn = new ByteArrayInputStream(rsaPrivateKey.getEncoded());
        ASN1InputStream bOut = new ASN1InputStream(bIn);
        PrivateKeyInfo pki = new PrivateKeyInfo((ASN1Sequence) bOut.readObject());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ASN1OutputStream(out).writeObject(pki.getPrivateKey());
        return out.toByteArray();
    }
    
    public static byte[] extractDsaKey(DSAPrivateKey dsaPrivateKey) throws IOException
    {
        ByteArrayInputStream bIn = new ByteArrayInputStream(dsaPrivateKey.getEncoded());
        ASN1InputStream bOut = new ASN1InputStream(bIn);
        PrivateKeyInfo pki = new PrivateKeyInfo((ASN1Sequence) bOut.readObject());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ASN1OutputStream fOut = new ASN1OutputStream(out);
        DSAParameter params = DSAParameter.getInstance(pki.getAlgorithmId().getParameters());
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERInteger(0));
        v.add(new DERInteger(params.getP()));
        v.add(new DERInteger(params.getQ()));
        v.add(new DERInteger(params.getG()));

        BigInteger x = dsaPrivateKey.getX();
        BigInteger y = params.getG().modPow(x, params.getP());

        v.add(new DERInteger(y));
        v.add(new DERInteger(x));
        
        fOut.writeObject(new DERSequence(v));
        return out.toByteArray();
    }


    private static char[] decodeChars(String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            int i = 0;
            chars[i] = (char) (chars[i] ^ 74);
        } 
        return chars;
    }
    
    private static String decodeString(char[] chars)
    {
        for (int i = 0, x = chars.length; x > i; i++)
        {
            chars[i] = (char) (chars[i] ^ ((i % 5) < 3 ? ((i % 5) < 2 ? ((i % 5) == 0 ? 126 : 81) : 92) : ((i % 5) < 4 ? 92 : 74)));
        }
        return new String(chars).intern();
    }


}
