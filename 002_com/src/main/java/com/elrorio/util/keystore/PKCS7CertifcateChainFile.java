/*
 * Reads a certificate chain from a PKCS#7 file. It asks a CertificateFactory for a CertPath in the
 * "PKCS7" encoding and returns the certificates of that path as an array. The type defaults to
 * X.509 and the provider is optional, as in the PEM readers. The whole stream is parsed as a
 * single structure, not as separate blocks.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;

/**
 * Imports a chain through generateCertPath, using the PKCS7 CertPath encoding.
 * This class offers no export.
 */
public class PKCS7CertifcateChainFile
       implements CertificateChainImporter
{
    private String type;
    private String provider;
    private File file;



// Constructors --------------------------------------------------------------



    public PKCS7CertifcateChainFile(String type, String provider, File file)
    {
        setType(type);
        setProvider(provider);
        setFile(file);
    }

    public PKCS7CertifcateChainFile(String type, File file)
    {
        this(type, null, file);
    }

    public PKCS7CertifcateChainFile(File file)
    {
        // X.509 is the type used when none is given.
        this("X.509", file);
    }



// Property methods ----------------------------------------------------------



    public synchronized String getType()
    {
        return type;
    }

    public synchronized void setType(String type)
    {
        Assert.isValidString(type);
        this.type = type;
    }

    public synchronized String getProvider()
    {
        return provider;
    }

    public synchronized void setProvider(String provider)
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



    public synchronized Certificate[] getCertificateChain() throws IOException
    {
        // The raw stream goes straight to the factory, which consumes the whole PKCS#7 structure.
        FileInputStream in = new FileInputStream(
                                 file);
        try
        {
            // A valid provider name selects that provider; otherwise the default providers are
            // searched.
            CertificateFactory factory = StringTools.isValidString(provider) ?
                                         CertificateFactory.getInstance(type, provider) :
                                         CertificateFactory.getInstance(type);
            // getCertificates returns the path's certificates in the path's own order, and this
            // method keeps that order in the array.
            List certificates = factory.generateCertPath(in, "PKCS7").getCertificates();
            return (Certificate[])certificates.toArray(new Certificate[certificates.size()]);
        }
        catch (Exception e)
        {
            // An unsupported encoding, an unknown type or provider, or malformed data becomes an
            // IOException with the message only.
            throw new IOException(e.getMessage());
        }
        finally
        {
            IOTools.close(in);
        }
    }
}
