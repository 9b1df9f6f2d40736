/*
 * Reads and writes a certificate chain kept as text in a file. Import hands the whole file to a
 * CertificateFactory for the configured type, using the named provider when one is set, and
 * returns the certificates it produces as an array. Export writes each certificate's encoding as
 * base64 between BEGIN and END CERTIFICATE lines, one block after another. Both paths read the
 * same type, provider and file settings, and every accessor and operation is synchronized on the
 * instance, so a running import or export never sees those settings change halfway through.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;

public class PEMCertificateChainFile
       implements CertificateChainImporter, CertificateChainExporter
{
    /**
     * Certificate type given to CertificateFactory.getInstance; setType rejects an invalid string,
     * so a factory lookup always receives a real type name.
     */
    private String type;
    /**
     * Optional provider name; when it is not a valid string, the factory lookup uses the default
     * providers.
     */
    private String provider;
    private File file;



// Constructors --------------------------------------------------------------



    public PEMCertificateChainFile(String type, String provider, File file)
    {
        setType(type);
        setProvider(provider);
        setFile(file);
    }

    public PEMCertificateChainFile(String type, File file)
    {
        this(type, null, file);
    }

    public PEMCertificateChainFile(File file)
    {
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
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                                     file));
        try
        {
            // Choosing the factory on each call picks up any provider or type set since the last
            // import.
            CertificateFactory factory = StringTools.isValidString(provider) ?
                                         CertificateFactory.getInstance(type, provider) :
                                         CertificateFactory.getInstance(type);
            // generateCertificates reads every certificate in the stream, not just the first, so
            // one file yields the whole chain.
            Collection certificates = factory.generateCertificates(in);
            return (Certificate[])certificates.toArray(new Certificate[certificates.size()]);
        }
        catch (Exception e)
        {
            // Any failure, such as an unknown type, a missing provider or unreadable data, becomes
            // an IOException that carries only the message; the original cause is dropped.
            throw new IOException(e.getMessage());
        }
        finally
        {
            IOTools.close(in);
        }
    }



// EXPORTER methods ----------------------------------------------------------



    public synchronized void setCertificateChain(Certificate[] chain) throws IOException
    {
        // FileWriter empties an existing file before the first block is written and uses the
        // platform default charset.
        BufferedWriter out = new BufferedWriter(new FileWriter(
                                 file));
        try
        {
            // An empty chain produces an empty file.
            for (int i = 0; i < chain.length; ++i)
            {
                try
                {
                    out.write("-----BEGIN CERTIFICATE-----");
                    out.newLine();
                    out.write(Base64Format.formatData(chain[i].getEncoded()));
                    out.newLine();
                    out.write("-----END CERTIFICATE-----");
                    out.newLine();
                }
                catch (CertificateException e)
                {
                    // A certificate that cannot be encoded stops the export at that point.
                    throw new IOException(e.getMessage());
                }
            }
        }
        finally
        {
            IOTools.close(out);
        }
    }
}
