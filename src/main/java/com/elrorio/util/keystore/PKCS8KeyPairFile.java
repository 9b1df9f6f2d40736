/*
 * Stores a key pair as the raw PKCS#8 encoding of its private key. Export writes only the private
 * key bytes. Import reads the whole file and tries an RSA, then a DSA key factory. It rebuilds the
 * public half from the private key: for RSA from the modulus and the public exponent held in the
 * CRT form, and for DSA by computing y from g, x and p. The result is a KeyPairRecord with an
 * empty chain and the current date, since the file carries neither.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class PKCS8KeyPairFile
       implements KeyPairImporter, KeyPairExporter
{
    private String provider;
    /**
     * Protected so subclasses can reach the file directly.
     */
    protected File file;



// Constructors --------------------------------------------------------------



    public PKCS8KeyPairFile(String provider, File file)
    {
        setProvider(provider);
        setFile(file);
    }

    public PKCS8KeyPairFile(File file)
    {
        this(null, file);
    }



// Property methods ----------------------------------------------------------



    public String getProvider()
    {
        return provider;
    }

    public void setProvider(String provider)
    {
        this.provider = provider;
    }

    public synchronized File getFile()
    {
        return file;
    }

    public synchronized void setFile(File file)
    {
        Assert.notNull(file);
        this.file = file;
    }



// IMPORTER methods ----------------------------------------------------------



    public synchronized KeyPairRecord getKeyPair() throws IOException
    {
        // The buffer is sized from the file length at this moment, so the whole file is read as
        // one array; lengths beyond the int range do not survive the cast.
        byte[] data = new byte[(int)file.length()];
        FileInputStream in = new FileInputStream(
                                 file);
        try
        {
            IOTools.read(data, in);

            KeyPair keyPair = restoreKeyPair(data);
            // A null pair means neither algorithm accepted the bytes.
            if (keyPair != null) return new KeyPairRecord(keyPair);
            throw new IOException("no keys found");
        }
        finally
        {
            IOTools.close(in);
        }
    }



// EXPORTER methods ----------------------------------------------------------



    public synchronized void setKeyPair(KeyPairRecord record) throws IOException
    {
        FileOutputStream out = new FileOutputStream(
                                   file);
        try
        {
            // Only the private key is written; the public key and any certificates in the record
            // are not stored and come back only by derivation on import.
            out.write(record.getPrivate().getEncoded());
        }
        finally
        {
            IOTools.close(out);
        }
    }



// Private methods -----------------------------------------------------------



    private KeyPair restoreKeyPair(byte[] data) throws IOException
    {
        try
        {
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(data);

            // RSA is tried first; DSA is used only when the RSA attempt returns null.
            KeyPair keyPair = restoreKeyPair(spec, "RSA");
            if (keyPair == null) keyPair = restoreKeyPair(spec, "DSA");

            return keyPair;
        }
        catch (Exception e)
        {
            // The helper returns null on its own errors, so this catch only sees failures building
            // the spec.
            throw new IOException(e.getMessage());
        }
    }

    private KeyPair restoreKeyPair(KeySpec spec, String algorithm)
    {
        try
        {
            KeyFactory factory = StringTools.isValidString(provider) ?
                                 KeyFactory.getInstance(algorithm, provider) :
                                 KeyFactory.getInstance(algorithm);
            PrivateKey privateKey = factory.generatePrivate(spec);
            // The algorithm name of the parsed key, not the name requested, decides how the public
            // key is rebuilt; any other name gives null.
            if (privateKey.getAlgorithm().equals("RSA"))
                return new KeyPair(restoreRSAKey((RSAPrivateKey)privateKey, factory),
                                   privateKey);
            else if (privateKey.getAlgorithm().equals("DSA"))
                return new KeyPair(restoreDSAKey((DSAPrivateKey)privateKey, factory),
                                   privateKey);
            return null;
        }
        catch (Exception e)
        {
            // Every failure becomes null, so the caller moves on to the next algorithm or reports
            // no keys found.
            return null;
        }
    }

    private PublicKey restoreRSAKey(RSAPrivateKey key, KeyFactory factory) throws Exception
    {
        // The public exponent is only available from the CRT form; a key without CRT fields makes
        // getKeySpec throw, and the caller returns null.
        RSAPrivateCrtKeySpec spec = factory.getKeySpec(key,
                                        RSAPrivateCrtKeySpec.class);
        // The public key needs only the modulus n and the public exponent e, for example e =
        // 65537.
        return factory.generatePublic(new RSAPublicKeySpec(key.getModulus(),
                                                           spec.getPublicExponent()));
    }

    private PublicKey restoreDSAKey(DSAPrivateKey key, KeyFactory factory)
       throws Exception
    {
        // With small numbers: p = 23, g = 5 and x = 6 give y = 15625 mod 23 = 8; real keys use the
        // same arithmetic on large values.
        DSAParams params = key.getParams();
        // y = g^x mod p
        BigInteger publicKey = params.getG().modPow(key.getX(),
                                                    params.getP());
        return factory.generatePublic(new DSAPublicKeySpec(publicKey,
                                                           params.getP(),
                                                           params.getQ(),
                                                           params.getG()));
    }
}
