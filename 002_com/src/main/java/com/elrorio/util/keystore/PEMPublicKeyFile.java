/*
 * Reads and writes one public key as base64 text between BEGIN and END PUBLIC KEY lines. Export
 * writes the key's standard encoding. Import scans the file for a begin marker, joins the trimmed
 * lines up to the end marker, decodes them and tries an RSA key factory, then a DSA one. The first
 * block that yields a key is returned. A block no factory accepts is skipped and scanning goes on,
 * and a file with no usable block raises "no keys found". Only the file accessors and the import
 * and export are synchronized; the provider accessors are not.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

public class PEMPublicKeyFile
       implements PublicKeyImporter, PublicKeyExporter
{
    private String provider;
    /**
     * Protected so subclasses can reach the file directly.
     */
    protected File file;



// Constructors --------------------------------------------------------------



    public PEMPublicKeyFile(String provider, File file)
    {
        setProvider(provider);
        setFile(file);
    }

    public PEMPublicKeyFile(File file)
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



    public synchronized PublicKeyRecord getPublicKey() throws IOException
    {
        BufferedReader in = new BufferedReader(new FileReader(
                                file));
        try
        {
            String line;
            // The outer loop allows several blocks; it resumes after a block whose bytes neither
            // algorithm accepts.
            while ((line = in.readLine()) != null)
                if (line.indexOf("-----BEGIN PUBLIC KEY") != -1)
                {
                    StringBuffer buffer = new StringBuffer();
                    // Without an end marker, every line up to the end of the file becomes part of
                    // the base64 text.
                    while ((line = in.readLine()) != null &&
                      line.indexOf("-----END PUBLIC KEY") == -1)
                    {
                        // Trimming strips the indentation and line-end spaces around each base64
                        // line before decoding.
                        buffer.append(line.trim());
                    }

                    // generateKey turns its own failures into null, so restoreKey's catch only
                    // sees errors raised while building the spec.
                    PublicKey key = restoreKey(Base64Format.parseData(buffer.toString()));
                    if (key != null) return new PublicKeyRecord(key);
                }
            throw new IOException("no keys found");
        }
        finally
        {
            IOTools.close(in);
        }
    }



// EXPORTER methods ----------------------------------------------------------



    public synchronized void setPublicKey(PublicKeyRecord record) throws IOException
    {
        BufferedWriter out = new BufferedWriter(new FileWriter(
                                 file));
        try
        {
            out.write("-----BEGIN PUBLIC KEY-----");
            out.newLine();
            // For standard keys getEncoded gives the X.509 SubjectPublicKeyInfo form, the same
            // form that getPublicKey parses back.
            out.write(Base64Format.formatData(record.getKey().getEncoded()));
            out.newLine();
            out.write("-----END PUBLIC KEY-----");
            out.newLine();
        }
        finally
        {
            IOTools.close(out);
        }
    }



// Private methods -----------------------------------------------------------



    private PublicKey restoreKey(byte[] data) throws IOException
    {
        try
        {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(data);

            // RSA is tried first; DSA is tried only when the RSA factory yields nothing.
            PublicKey key = generateKey(spec, "RSA");
            if (key == null) key = generateKey(spec, "DSA");

            return key;
        }
        catch (Exception e)
        {
            throw new IOException(e.getMessage());
        }
    }

    private PublicKey generateKey(KeySpec spec, String algorithm)
    {
        try
        {
            KeyFactory factory = StringTools.isValidString(provider) ?
                                 KeyFactory.getInstance(algorithm, provider) :
                                 KeyFactory.getInstance(algorithm);

            return factory.generatePublic(spec);
        }
        catch (Exception e)
        {
            // Null covers an unknown algorithm, a missing provider and a spec that does not match
            // the algorithm, so the caller can try the next algorithm.
            return null;
        }
    }
}
