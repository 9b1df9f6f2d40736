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
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class PEMCertificateFile
       implements CertificateImporter, CertificateExporter
{
    private String type;
    private String provider;
    private File file;



// Constructors --------------------------------------------------------------



    public PEMCertificateFile(String type, String provider, File file)
    {
        setType(type);
        setProvider(provider);
        setFile(file);
    }

    public PEMCertificateFile(String type, File file)
    {
        this(type, null, file);
    }

    public PEMCertificateFile(File file)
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



    public synchronized CertificateRecord getCertificate() throws IOException
    {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                                     file));
        try
        {
            CertificateFactory factory = StringTools.isValidString(provider) ?
                                         CertificateFactory.getInstance(type, provider) :
                                         CertificateFactory.getInstance(type);
            // generateCertificate reads only the first certificate in the stream; any later blocks
            // in the file are ignored.
            return new CertificateRecord(factory.generateCertificate(in));
        }
        catch (Exception e)
        {
            // Lookup and parse failures are turned into an IOException with the message only,
            // without the cause.
            throw new IOException(e.getMessage());
        }
        finally
        {
            IOTools.close(in);
        }
    }



// EXPORTER methods ----------------------------------------------------------



    public synchronized void setCertificate(CertificateRecord record) throws IOException
    {
        // Opening the writer empties the existing file, so even a failed export leaves the
        // previous contents gone.
        BufferedWriter out = new BufferedWriter(new FileWriter(
                                 file));

        try
        {
            out.write("-----BEGIN CERTIFICATE-----");
            out.newLine();
            // getEncoded on the certificate inside the record supplies the DER bytes that are
            // base64-encoded here.
            out.write(Base64Format.formatData(record.getCertificate().getEncoded()));
            out.newLine();
            out.write("-----END CERTIFICATE-----");
            out.newLine();
        }
        catch (CertificateException e)
        {
            // An encoding failure is reported as an IOException so callers handle a single
            // exception type.
            throw new IOException(e.getMessage());
        }
        finally
        {
            IOTools.close(out);
        }
    }
}
