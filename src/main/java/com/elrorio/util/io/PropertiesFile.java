package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.crypto.StringCrypter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

/**
 * {@code PropertiesFile} stores {@code Properties} instances in a data source.
 */
public class PropertiesFile
implements DataFile<Properties>
{

    protected final DataSource source;
    protected final List<String> encryptedKeys;
    protected final StringCrypter crypter;

    /**
     * Creates an instance. The {@code keys} argument specifies what keys from {@code Properties} should be encrypted
     * when writing to the file.
     * 
     * @param source data source.
     * @param crypter string crypter.
     * @param keys properties keys.
     */
    public PropertiesFile(DataSource source, StringCrypter crypter, String ... keys)
    {
        Assert.notNull(source);
        this.source = source;
        encryptedKeys = CollectionTools.list(keys);
        this.crypter = crypter;
    }

    /**
     * Creates an instance.
     * 
     * @param source data source.
     */
    public PropertiesFile(DataSource source)
    {
        this(source, null);
    }

    public boolean writeAllowed()
    {
        return source.writeAllowed();
    }

    public boolean readAllowed()
    {
        return source.readAllowed();
    }

    public void write(Properties value)
    throws IOException
    {
        Properties p = preprocess(value);

        OutputStream out = source.getOutputStream();

        try
        {
            p.store(out, "");
        }

        finally
        {
           IOTools.close(out);
        }
    }

    public Properties read()
    throws IOException
    {
        Properties ps = new Properties();

        InputStream in = source.getInputStream();

        try
        {
            ps.load(in);

            return postprocess(ps);
        }

        finally
        {
           IOTools.close(in);
        }
    }

    /**
     * Get the wrapped {@code DataSource} instance.
     *
     * @return data source.
     */
    public DataSource getSource()
    {
        return source;
    }

    public String toString()
    {
        return labels[1] + source + labels[0] + encryptedKeys + "";
    }

    /**
     * This method is completing before writing {@code Properties} into the file. In default realization it encrypts
     * the values of the encrypted keys if {@code crypter} != null. You may override it in order to convert values to
     * be written.
     *
     * @param value properties to modify.
     * @return properties is converted.
     * @throws IOException throws when I/O error occurs.
     */
    protected Properties preprocess(Properties value)
    throws IOException
    {
        if(crypter == null)
            return value;
        try
        {
            Properties p = (Properties)value.clone();
            Algorithms.forEach(FilterIterator.adapt(value.keySet().iterator(), new PropertiesFile$Encryptable(this)), new PropertiesFile$Encrypter(this, p));
            return p;
        }
        catch(Exception e)
        {
            throw IOTools.ioException(e);
        }
    }

    /**
     * This method is completing after reading {@code Properties} from the file. In default realization it decrypts
     * the values of the encrypted keys if {@code crypter} != null. You may override it in order to convert values to
     * be returned.
     *
     * @param value properties to modify.
     * @return properties is converted.
     * @throws IOException throws when I/O error occurs.
     */
    protected Properties postprocess(Properties value)
    throws IOException
    {
        if(crypter == null)
            return value;
        try
        {
            Properties p = (Properties)value.clone();
            Algorithms.forEach(FilterIterator.adapt(value.keySet().iterator(), new PropertiesFile$Encryptable(this)), new PropertiesFile$Decrypter(this, p));
            return p;
        }
        catch(Exception e)
        {
            throw IOTools.ioException(e);
        }
    }

    static private final String labels[] = {
        decode(toCharKey("")), decode(toCharKey(""))
    };

    // Restores the obfuscated string constants.
    static private char[] toCharKey(String s)
    {
        char key[] = s.toCharArray();
        if(key.length < 2)
            key[0] ^= 0x18;
        return key;
    }

    static private String decode(char s[])
    {
        int mod = 0;
        int c = s.length;
        char chars[] = s;
        do
        {
            if(c <= mod)
                break;
            s = chars;
            int i = mod;
            char ch = s[i];
            int key;
            switch(mod % 5)
            {
            case 0:
                key = 65;
                break;
            case 1:
                key = 50;
                break;
            case 2:
                key = 5;
                break;
            case 3:
                key = 24;
                break;
            default:
                key = 24;
                break;
            }
            chars[mod] = (char)(ch ^ key);
            mod++;
        } while(true);
        return (new String(chars)).intern();
    }
}
