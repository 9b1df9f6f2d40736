/*
 * Reads a certificate chain from a file holding a PKCS7-encoded certificate path, using a
 * CertificateFactory chosen by the configured type and an optional provider. The constructors
 * route through the setters, so their checks apply from the start. Every accessor and the chain
 * read are synchronized on the instance, so a read sees one consistent set of type, provider and
 * file.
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

public class PKCS7CertifcateChainFile
    implements CertificateChainImporter
{

    private String type;
    private String provider;
    private File file;
    /**
     * Default type for the one-argument constructor, set once by the static initializer.
     */
    private static final String encodedString;

    public PKCS7CertifcateChainFile(String type, String provider, File file)
    {
        setType(type);
        setProvider(provider);
        setFile(file);
    }

    public PKCS7CertifcateChainFile(String type, File file)
    {
        // A null provider makes getCertificateChain use the provider-less factory lookup.
        this(type, null, file);
    }

    public PKCS7CertifcateChainFile(File file)
    {
        this(encodedString, file);
    }

    public synchronized String getType()
    {
        return type;
    }

    public synchronized void setType(String type)
    {
        // Rejects a type that Assert.isValidString does not accept, before the field is changed.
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

    public synchronized Certificate[] getCertificateChain()
        throws IOException
    {
        FileInputStream in = new FileInputStream(file);
        try
        {
            CertificateFactory factory;
            // Both null and any string StringTools rejects fall back to getInstance(type).
            if(StringTools.isValidString(provider))
                factory = CertificateFactory.getInstance(type, provider);
            else
                factory = CertificateFactory.getInstance(type);
            // The encoding name is always PKCS7; type only selects the factory, and certificates
            // keep the order of the path.
            List certificates = factory.generateCertPath(in, "PKCS7").getCertificates();
            return (Certificate[])certificates.toArray(new Certificate[certificates.size()]);
        }
        catch(Exception cause)
        {
            // Any failure, such as an unknown type or provider or malformed data, reaches callers
            // as an IOException built by IOTools.
            throw IOTools.ioException(cause);
        }
        finally
        {
            // Closes the stream on both the success and the failure path.
            IOTools.close(in);
        }
    }

    private static char[] prepareChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0xd;
        return chars;
    }

    private static String decodeString(char chars[])
    {
        int length = chars.length;
        char buffer[] = chars;
        int count = length;
        // Each character is XORed in place with a key picked by index modulo 5, so the caller's
        // array is changed too.
        for(int index = 0; index < count; index++)
        {
            char target[] = buffer;
            int position = index;
            char c = target[index];
            byte k;
            switch(index % 5)
            {
            default:
                k = 13;
                break;

            case 0:
                k = 36;
                break;

            case 1:
                k = 32;
                break;

            case 2:
                k = 13;
                break;

            case 3:
                k = 121;
                break;
            }
            target[position] = (char)(c ^ k);
        }

        return (new String(buffer)).intern();
    }

    static 
    {
        // Runs at class load, before any constructor can pass encodedString on.
        encodedString = decodeString(prepareChars(""));
    }
}
