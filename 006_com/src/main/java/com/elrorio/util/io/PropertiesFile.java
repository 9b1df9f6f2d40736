package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.CollectionUtils2;
import com.elrorio.util.ListCommand;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.TextCipher;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.UnaryProcedure;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

/** A Properties based file */
public class PropertiesFile implements DataFile<Properties> {

    //~ Instance fields ------------------------------------------------------------------------------------------------

    protected final DataSource source;

    protected final List<String> encryptedKeys;

    protected final TextCipher crypter;
    
    //~ Constructors ---------------------------------------------------------------------------------------------------

    /**
     * Construct with the specified source, a list of keys whose values should be encrypted and saved
     * encrypted, and the cipher for the encryption.  If <code>crypter</code> is <code>null</code>
     * then values are not encrypted.
     *
     * @param source          The location of the file
     * @param crypter         The method of encryption/decryption
     * @param encryptedKeys   A list of keys whose values are encrypted
     */
    public PropertiesFile(DataSource source, TextCipher crypter, String... encryptedKeys) {
        Assert.notNull(source);

        this.source = source;
        this.encryptedKeys = CollectionUtil.linkedListOf(encryptedKeys);
        this.crypter = crypter;
    }

    /*
    * Construct with the specified source and no encryption
    *
    * @param source
    *            The location of the file
    */
    public PropertiesFile(DataSource source) {
        this(source, null);
    }

    /** Return {@link DataSource#writeAllowed} */
    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    /** Return {@link DataSource#readAllowed} */
    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(Properties data)
            throws IOException {
        Properties p = preprocess(data);

        try (OutputStream output = source.getOutputStream()) {
            p.store(output, "");
        }
    }

    public Properties read()
            throws IOException {
        Properties result = new Properties();

        try (InputStream input = source.getInputStream()) {
            result.load(input);
            result = postprocess(result);
        }

        return result;
    }

    public DataSource getSource() {
        return source;
    }

    private static final String textParts[];

    // Unpacks the encoded text parts used by toString()
    static {
        String packed = "";
        String[] parts = new String[2];
        int count = 0;
        int length = packed.length();
        int partLength = 16;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (3 ^ mask));
                j++;
            } while (j < chars.length);
            parts[count++] = new String(chars).intern();
            index += partLength;
            if (index >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        textParts = parts;
    }
    //~ toString() -----------------------------------------------------------------------------------------------------

    public String toString() {
        return textParts[1] +
                source +
                textParts[0] +
                encryptedKeys +
                "";
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    /** Return a copy of the specified <code>data</code> with values encrypted */
    protected Properties preprocess(Properties data)
            throws IOException {

        if (crypter == null)
            return data;

        try {
            Properties p = (Properties)data.clone();
            CollectionUtils2.forEach(ListCommand.filter(data.keySet().iterator(), new Encryptable()),
                                     new Encrypter(p));

            return p;
        } catch (Exception ex) {
            throw StreamUtils.toIOException(ex);
        }
    }

    /** Return a copy of the specified <code>data</code> with values decrypted */
    protected Properties postprocess(Properties data)
            throws IOException {

        if (crypter == null)
            return data;

        try {
            Properties p = (Properties)data.clone();
            CollectionUtils2.forEach(ListCommand.filter(data.keySet().iterator(), new Encryptable()),
                                     new Decrypter(p));

            return p;
        } catch (Exception ex) {
            throw StreamUtils.toIOException(ex);
        }
    }

    //~ Inner Classes --------------------------------------------------------------------------------------------------

    /** Returns <code>true</code> if the key in the target property name is in the list of encryptable keys */
    private class Encryptable
            extends UnaryPredicate<Object> {

        public boolean evaluate(Object obj) {
            return encryptedKeys.contains(obj.toString());
        }
    }
    
    /** Encrypts the value at the given property name and sets it at the same name in the target properties */
    private class Encrypter
            extends UnaryProcedure<Object> {
        
        private final Properties target;

        private Encrypter(Properties target) {
            this.target = target;
        }
        
        public void evaluate(Object obj) {
            String key = obj.toString();
            target.setProperty(key, crypter.encrypt(target.getProperty(key)));
        }
    }

    /** Decrypts the value at the given property name and sets it at the same name in the target properties */
    private class Decrypter
            extends UnaryProcedure<Object> {

        private final Properties target;

        private Decrypter(Properties target) {
            this.target = target;
        }

        public void evaluate(Object obj) {
            String key = obj.toString();
            target.setProperty(key, crypter.decrypt(target.getProperty(key)));
        }
    }
}
