package com.elrorio.util.io;

import com.elrorio.util.ListUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.Collections2;
import com.elrorio.util.IoUtils;
import com.elrorio.util.IteratorFilters;
import com.elrorio.util.SymmetricEncryptor;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.UnaryProcedure;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

public class PropertiesFile implements DataFile<Properties> {


    protected final DataSource source;
    protected final List<String> encryptedKeys;
    protected final SymmetricEncryptor cipher;


    public PropertiesFile(DataSource source, SymmetricEncryptor cipher, String... encryptedKeys) {
        Assert.notNull(source);
        this.source = source;
        this.encryptedKeys = ListUtils.asList(encryptedKeys);
        this.cipher = cipher;
    }

    public PropertiesFile(DataSource source) {
        this(source, null);
    }


    @Override
    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    @Override
    public boolean readAllowed() {
        return source.readAllowed();
    }

    @Override
    public void write(Properties p) throws IOException {
        p = encrypt(p);
        OutputStream os = source.getOutputStream();
        try {
            p.store(os, "");
        } finally {
            IoUtils.closeQuietly(os);
        }
    }

    @Override
    public Properties read() throws IOException {
        Properties p = new Properties();
        InputStream is = source.getInputStream();
        try {
            p.load(is);
            return decrypt(p);
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    public DataSource getSource() {
        return source;
    }

    @Override
    public String toString() {
        return STRINGS[0] + source + STRINGS[1] + encryptedKeys + "";
    }

    private static final String[] STRINGS;

    static {
        STRINGS = new String[] { decode(""), decode("") };
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    private class Decrypter
        extends UnaryProcedure<Object>
    {

        @Override
        public void evaluate(Object key)
        {
            String keyStr = key.toString();

            properties.setProperty(keyStr, cipher.decrypt(properties.getProperty(keyStr)));
        }

        private final Properties properties;

        private Decrypter(Properties properties)
        {
            this.properties = properties;
        }
    }


    private class Encrypter
        extends UnaryProcedure<Object>
    {

        @Override
        public void evaluate(Object key)
        {
            String keyStr = key.toString();

            properties.setProperty(keyStr, cipher.encrypt(properties.getProperty(keyStr)));
        }

        private final Properties properties;

        private Encrypter(Properties properties)
        {
            this.properties = properties;
        }
    }


    private class Encryptable
        extends UnaryPredicate<Object>
    {

        @Override
        public boolean evaluate(Object key)
        {
            return encryptedKeys.contains(key.toString());
        }

        private Encryptable()
        {
        }
    }


    protected Properties encrypt(Properties properties)
        throws IOException
    {
        if(cipher == null)
            return properties;
        try
        {
            Properties encryptedProperties = (Properties)properties.clone();
            Collections2.forEach(IteratorFilters.filter(properties.keySet().iterator(), new Encryptable()), new Encrypter(encryptedProperties));
            return encryptedProperties;
        }
        catch(Exception e)
        {
            throw IoUtils.toIOException(e);
        }
    }

    protected Properties decrypt(Properties properties)
        throws IOException
    {
        if(cipher == null)
            return properties;
        try
        {
            Properties decryptedProperties = (Properties)properties.clone();
            Collections2.forEach(IteratorFilters.filter(properties.keySet().iterator(), new Encryptable()), new Decrypter(decryptedProperties));
            return decryptedProperties;
        }
        catch(Exception e)
        {
            throw IoUtils.toIOException(e);
        }
    }

}
