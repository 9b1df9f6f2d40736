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

public class PemKeyEncoder implements KeyEncoder
{
    private static final String secretKeyAlgorithm;
    private final static int keyLengthBytes = 24;
    private final char[] password;

    private static final String[] strings = 
            {
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
            };

    public PemKeyEncoder(char[] password)
    {
        Assert.notNull(password);
        this.password = password;
    }

    public byte[] encode(PrivateKey key) throws IOException
    {
        ByteArrayOutputStream output = null;
        try
        {
            output = new ByteArrayOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output));

            if (password.length > 0)
            {
                writeEncryptedPrivateKey(key, password, writer);
                if (PlainKeyEncoder.flag)
                    writePemKey(key, writer);
            }
            else
            {
                writePemKey(key, writer);
            }

            writer.flush();
            return output.toByteArray();
        }
        finally
        {
            IOTools.close(output);
        }
    }

    private void writePemKey(PrivateKey key, BufferedWriter writer) throws IOException
    {
        String type = key instanceof RSAPrivateKey ? strings[1] : strings[3];
        writer.write(strings[2] + type + strings[4]);
        writer.newLine();
        writer.write(Base64Format.formatData(encodeKey(key)));
        writer.newLine();
        writer.write(strings[0] + type + strings[4]);
        writer.newLine();
    }

    private void writeEncryptedKey(String type, byte[] keyData, byte[] iv, BufferedWriter writer) throws IOException
    {
        writer.write(strings[2] + type + strings[7]);
        writer.newLine();
        writer.write(strings[6]);
        writer.newLine();
        writer.write(strings[5]);
        writeIvHex(iv, writer);
        writer.newLine();
        writer.newLine();
        writeBase64Body(keyData, writer);
        writer.newLine();
        writer.write(strings[0] + type + strings[7]);
        writer.newLine();
    }

    private void writeIvHex(byte[] bytes, BufferedWriter writer) throws IOException
    {
        boolean flag = PlainKeyEncoder.flag;
        byte[] hex = Hex.encode(bytes);
        for (int i = 0; i != hex.length; ++i)
        {
            writer.write(Character.toUpperCase((char)hex[i]));
            if (flag)
                break;
        }
    }

    private void writeBase64Body(byte[] source, BufferedWriter writer) throws IOException
    {
        boolean flag = PlainKeyEncoder.flag;
        char[] chars = new char[64];
        byte[] encoded = Base64.encode(source);
        int i = 0;
        while (i < encoded.length)
        {
            int j = 0;
            while (j != chars.length && i + j < encoded.length)
            {
                chars[j] = (char)encoded[i + j];
                ++j;
                if (flag)
                    break;
            }
            writer.write(chars, 0, j);
            writer.newLine();
            i += chars.length;
            if (flag)
                break;
        }
    }

    private void writeEncryptedPrivateKey(PrivateKey key, char[] password, BufferedWriter writer) throws IOException
    {
        byte[] keyData = key instanceof RSAPrivateCrtKey ?
                encodeRsaKey((RSAPrivateCrtKey)key) : encodeDsaKey((DSAPrivateKey)key);

        byte[] salt = randomSalt();
        byte[] encrypted = encrypt(keyData, deriveKey(secretKeyAlgorithm, keyLengthBytes, salt, password), salt);
        writeEncryptedKey(key instanceof RSAPrivateCrtKey ? strings[9] :  strings[8], encrypted, salt, writer);
    }

    private byte[] encodeDsaKey(DSAPrivateKey key) throws IOException
    {
        return extractDsaPrivateKey(key);
    }

    private byte[] encodeRsaKey(RSAPrivateCrtKey key) throws IOException
    {
        RSAPrivateKeyStructure rsaPrivKeyStruct = new RSAPrivateKeyStructure(
                key.getModulus(), key.getPublicExponent(), key.getPrivateExponent(),
                key.getPrimeP(), key.getPrimeQ(), key.getPrimeExponentP(), key.getPrimeExponentQ(),
                key.getCrtCoefficient());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ASN1OutputStream aOut = new ASN1OutputStream(baos);
        aOut.writeObject(rsaPrivKeyStruct);
        aOut.close();
        return baos.toByteArray();
    }

    private byte[] randomSalt()
    {
        byte[] bytes = new byte[8];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    private SecretKey deriveKey(String algorithm, int keyLengthBytes, byte[] salt, char[] password) throws IOException
    {
        OpenSSLPBEParametersGenerator pGen = new OpenSSLPBEParametersGenerator();
        pGen.init(PBEParametersGenerator.PKCS5PasswordToBytes(password), salt);
        return new SecretKeySpec(((KeyParameter)pGen.generateDerivedParameters(keyLengthBytes * 8)).getKey(), algorithm);
    }

    private byte[] encrypt(byte[] keyData, SecretKey symmetricKey, byte[] iv) throws IOException
    {
        byte[] encData;
        try
        {
            Cipher c = Cipher.getInstance(strings[12], strings[11]);
            c.init(Cipher.ENCRYPT_MODE, symmetricKey, new IvParameterSpec(iv));
            encData = c.doFinal(keyData);
        }
        catch (Exception e)
        {
            throw new IOException(strings[10] + e.toString());
        }
        return encData;
    }

    private byte[] encodeKey(PrivateKey key) throws IOException
    {
        return key instanceof RSAPrivateKey ?
                extractRsaPrivateKey((RSAPrivateKey)key) : extractDsaPrivateKey((DSAPrivateKey)key);
    }

    public static byte[] extractRsaPrivateKey(RSAPrivateKey privateKey) throws IOException
    {
        ByteArrayInputStream bIn = new ByteArrayInputStream(privateKey.getEncoded());
        ASN1InputStream asnStream = new ASN1InputStream(bIn);
        PrivateKeyInfo pInfo = new PrivateKeyInfo((ASN1Sequence)asnStream.readObject());
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        ASN1OutputStream asnOStream = new ASN1OutputStream(bOut);
        asnOStream.writeObject(pInfo.getPrivateKey());
        return bOut.toByteArray();
    }

    public static byte[] extractDsaPrivateKey(DSAPrivateKey privateKey) throws IOException
    {
        boolean flag = PlainKeyEncoder.flag;
        ByteArrayInputStream bIn = new ByteArrayInputStream(privateKey.getEncoded());
        ASN1InputStream asnStream = new ASN1InputStream(bIn);
        PrivateKeyInfo pInfo = new PrivateKeyInfo((ASN1Sequence)asnStream.readObject());
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        ASN1OutputStream asnOStream = new ASN1OutputStream(bOut);
        DSAParameter dsaParams = DSAParameter.getInstance(pInfo.getAlgorithmId().getParameters());

        ASN1EncodableVector vec = new ASN1EncodableVector();
        vec.add(new DERInteger(0));
        vec.add(new DERInteger(dsaParams.getP()));
        vec.add(new DERInteger(dsaParams.getQ()));
        vec.add(new DERInteger(dsaParams.getG()));

        BigInteger x = privateKey.getX();
        BigInteger y = dsaParams.getG().modPow(x, dsaParams.getP());

        vec.add(new DERInteger(y));
        vec.add(new DERInteger(x));

        asnOStream.writeObject(new DERSequence(vec));
        byte[] ret = bOut.toByteArray();
        if (AbstractEvent.flag)
            PlainKeyEncoder.flag = !flag;
        return ret;
    }

    static
    {
        secretKeyAlgorithm = xorToString(toXorChars(""));
    }

    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 41;
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR mask.
    private static String xorToString(char[] chars)
    {
        for(int i=0, len=chars.length; i<len; i++)
        {
            char ch = chars[i];
            char mask;
            switch(i%5)
            {
                case 0: mask = 66; break;
                case 1: mask = 53; break;
                case 2: mask = 16; break;
                case 3: mask = 119; break;
                default: mask = 41;
            }
            chars[i] =  (char)(ch ^ mask);
        }
        return (new String(chars)).intern();
    }
}
