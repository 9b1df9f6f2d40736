/*
 * Reads and writes a java.util.Properties table through a DataSource, optionally encrypting
 * selected values with a StringCrypter. On write, preprocess copies the table and lets an
 * Encrypter rewrite each key that the Encryptable filter accepts. On read, postprocess does the
 * same with a Decrypter after loading. Without a crypter both steps return the table unchanged and
 * the key list has no effect. Each opened stream is closed in a finally block whether store or
 * load succeeds.
 */
package com.elrorio.util.serialization;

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

public class PropertiesFile implements DataFile<Properties> {

    protected final DataSource source;
    /**
     * Names of the properties whose values pass through the crypter, built as a list from the
     * varargs.
     */
    protected final List<String> encryptedKeys;
    protected final StringCrypter crypter;

    public PropertiesFile(DataSource source, StringCrypter crypter, String... encryptedKeys) {
        Assert.notNull(source);
        this.source = source;
        this.encryptedKeys = CollectionTools.list(encryptedKeys);
        this.crypter = crypter;
    }

    /**
     * Passes a null crypter and no key names, so values are stored as plain text.
     */
    public PropertiesFile(DataSource source) {
        this(source, null);
    }

    public boolean isAvailable() {
        return source.isAvailable();
    }

    public void write(Properties contents) throws IOException {
        Properties processed = preprocess(contents);
        OutputStream stream = source.getOutputStream();
        try {
            // Stores the processed copy, not the caller's table, so the caller still holds plain
            // values after an encrypted write.
            processed.store(stream, "");
        } finally {
            IOTools.close(stream);
        }
    }

    public Properties read() throws IOException {
        Properties result = new Properties();
        InputStream stream = source.getInputStream();
        try {
            result.load(stream);
            // Decryption runs inside the try, so the stream is closed even when postprocess
            // throws.
            return postprocess(result);
        } finally {
            IOTools.close(stream);
        }
    }

    @Override
    public String toString() {
        return labels[1] + source + labels[0] + encryptedKeys + "";
    }

    protected Properties preprocess(Properties unprocessed) throws IOException {
        if (crypter == null) {
            return unprocessed;
        }
        try {
            // Changes go into a clone while the original's keys are walked, so the encrypter can
            // replace values in result without altering the key set being iterated.
            Properties result = (Properties) unprocessed.clone();
            Algorithms.forEach(
                    FilterIterator.adapt(unprocessed.keySet().iterator(), new PropertiesFile$Encryptable(this, null)),
                    new PropertiesFile$Encrypter(this, result, null)
            );
            return result;
        } catch (Exception e) {
            // Any failure during filtering or encryption reaches the caller as IOException.
            throw IOTools.ioException(e);
        }
    }

    protected Properties postprocess(Properties processed) throws IOException {
        if (crypter == null) {
            return processed;
        }
        try {
            // Same clone-and-walk approach as preprocess, with a Decrypter writing into the copy.
            Properties result = (Properties) processed.clone();
            Algorithms.forEach(
                    FilterIterator.adapt(processed.keySet().iterator(), new PropertiesFile$Encryptable(this, null)),
                    new PropertiesFile$Decrypter(this, result, null)
            );
            return result;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private static final String[] labels = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x0C;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5, then interns
     * the result.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int k = 0; k < length; k++) {
            switch (k % 5) {
                case 0:
                    chars[k] ^= 0x0A;
                    break;
                case 1:
                    chars[k] ^= 0x52;
                    break;
                case 2:
                    chars[k] ^= 0x62;
                    break;
                case 3:
                    chars[k] ^= 0x2D;
                    break;
                default:
                    chars[k] ^= 0x0C;
            }
        }
        return new String(chars).intern();
    }
}
