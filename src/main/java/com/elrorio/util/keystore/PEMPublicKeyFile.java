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
    protected File file;
    private static final String encodedStrings[];

    public PEMPublicKeyFile(String provider, File file)
    {
        setProvider(provider);
        setFile(file);
    }

    public PEMPublicKeyFile(File file)
    {
        this(null, file);
    }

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

    public synchronized void setFile(File f)
    {
        Assert.notNull(f);
        file = f;
    }

    public synchronized PublicKeyRecord getPublicKey()
        throws IOException
    {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try
        {
            String line;
            while((line = reader.readLine()) != null)
            {
                if(line.indexOf(encodedStrings[3]) == -1)
                    continue;
                StringBuffer buf = new StringBuffer();
                String bodyLine;
                while((bodyLine = reader.readLine()) != null && bodyLine.indexOf(encodedStrings[2]) == -1)
                {
                    buf.append(bodyLine.trim());
                    if(KeyPairRecord.breakFlag != 0)
                        break;
                }
                PublicKey publicKey = restoreKey(Base64Format.parseData(buf.toString()));
                if(publicKey != null)
                    return new PublicKeyRecord(publicKey);
                if(KeyPairRecord.breakFlag != 0)
                    break;
            }
            throw new IOException(encodedStrings[4]);
        }
        finally
        {
            IOTools.close(reader);
        }
    }

    public synchronized void setPublicKey(PublicKeyRecord publicKeyRecord)
        throws IOException
    {
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
        try
        {
            writer.write(encodedStrings[1]);
            writer.newLine();
            writer.write(Base64Format.formatData(publicKeyRecord.getKey().getEncoded()));
            writer.newLine();
            writer.write(encodedStrings[0]);
            writer.newLine();
        }
        finally
        {
            IOTools.close(writer);
        }
    }

    private PublicKey restoreKey(byte bytes[])
        throws IOException
    {
        try
        {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
            PublicKey publicKey = generateKey(keySpec, encodedStrings[6]);
            if(publicKey == null)
                publicKey = generateKey(keySpec, encodedStrings[5]);
            return publicKey;
        }
        catch(Exception cause)
        {
            throw IOTools.ioException(cause);
        }
    }

    private PublicKey generateKey(KeySpec keySpec, String type)
    {
        try
        {
            KeyFactory factory;
            if(StringTools.isValidString(provider))
                factory = KeyFactory.getInstance(type, provider);
            else
                factory = KeyFactory.getInstance(type);
            return factory.generatePublic(keySpec);
        }
        catch(Exception cause)
        {
            return null;
        }
    }

    private static char[] prepareChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x20;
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
                k = 32;
                break;

            case 0:
                k = 57;
                break;

            case 1:
                k = 86;
                break;

            case 2:
                k = 88;
                break;

            case 3:
                k = 4;
                break;
            }
            target[position] = (char)(c ^ k);
        }

        return (new String(buffer)).intern();
    }

    static 
    {
        String s[] = new String[7];
        s[0] = decodeString(prepareChars(""));
        s[1] = decodeString(prepareChars(""));
        s[2] = decodeString(prepareChars(""));
        s[3] = decodeString(prepareChars(""));
        s[4] = decodeString(prepareChars(""));
        s[5] = decodeString(prepareChars(""));
        s[6] = decodeString(prepareChars(""));
        encodedStrings = s;
    }
}
