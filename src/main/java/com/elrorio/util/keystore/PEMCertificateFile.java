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
    private static final String encodedStrings[];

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
        this(encodedStrings[0], file);
    }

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

    public synchronized void setFile(File f)
    {
        Assert.notNull(f);
        file = f;
    }

    public synchronized CertificateRecord getCertificate()
        throws IOException
    {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
        try
        {
            CertificateFactory factory;
            if(StringTools.isValidString(provider))
                factory = CertificateFactory.getInstance(type, provider);
            else
                factory = CertificateFactory.getInstance(type);
            return new CertificateRecord(factory.generateCertificate(in));
        }
        catch(Exception cause)
        {
            throw IOTools.ioException(cause);
        }
        finally
        {
            IOTools.close(in);
        }
    }

    public synchronized void setCertificate(CertificateRecord certificate)
        throws IOException
    {
        BufferedWriter out = new BufferedWriter(new FileWriter(file));
        try
        {
            out.write(encodedStrings[1]);
            out.newLine();
            out.write(Base64Format.formatData(certificate.getCertificate().getEncoded()));
            out.newLine();
            out.write(encodedStrings[2]);
            out.newLine();
        }
        catch(CertificateException cause)
        {
            throw IOTools.ioException(cause);
        }
        finally
        {
            IOTools.close(out);
        }
    }

    private static char[] prepareChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x62;
        return chars;
    }

    private static String decodeString(char chars[])
    {
        int length = chars.length;
        char buffer[] = chars;
        int count = length;
        for(int index = 0; index < count; index++)
        {
            char target[] = buffer;
            int position = index;
            char c = target[index];
            byte k;
            switch(index % 5)
            {
            default:
                k = 98;
                break;

            case 0:
                k = 124;
                break;

            case 1:
                k = 121;
                break;

            case 2:
                k = 77;
                break;

            case 3:
                k = 14;
                break;
            }
            target[position] = (char)(c ^ k);
        }

        return (new String(buffer)).intern();
    }

    static 
    {
        String s[] = new String[3];
        s[0] = decodeString(prepareChars(""));
        s[1] = decodeString(prepareChars(""));
        s[2] = decodeString(prepareChars(""));
        encodedStrings = s;
    }
}
