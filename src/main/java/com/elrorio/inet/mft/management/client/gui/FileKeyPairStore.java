/*
 * Reads a key pair from a single file: getKeyPair loads every byte of the file, decodes them with
 * the configured KeyPairDecoder and the password, and wraps the result in a KeyPairRecord. Writing
 * is refused, since setKeyPair always throws an IOException. The store, the file and the password
 * must all be non-null. The store and file accessors and both key-pair methods are synchronized on
 * the instance; the password accessors are not.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.KeyPairDecoder;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.KeyPairExporter;
import com.elrorio.util.keystore.KeyPairImporter;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileKeyPairStore
        implements KeyPairImporter, KeyPairExporter {

    protected KeyPairDecoder keyStore;

    protected File keyFile;

    /**
     * Stores the caller's array reference as is, and getPassword returns that same array.
     */
    protected char password[];

    private static final String unsupportedMessage;
    static {
        unsupportedMessage = FileKeyPairStore.decodeChars(FileKeyPairStore.encodeChars(""));
    }

    public FileKeyPairStore(KeyPairDecoder keyStore, File keyFile, char[] password) {
        setKeyStore(keyStore);
        setKeyFile(keyFile);
        setPassword(password);
    }

    /**
     * Uses an empty password, which reaches the decoder as an empty string.
     */
    public FileKeyPairStore(KeyPairDecoder keyStore, File keyFile) {
        this(keyStore, keyFile, new char[0]);
    }

    public synchronized KeyPairDecoder getKeyStore() {
        return keyStore;
    }

    public synchronized void setKeyStore(KeyPairDecoder keyStore) {
        Assert.notNull(keyStore);
        this.keyStore = keyStore;
    }

    public synchronized File getKeyFile() {
        return keyFile;
    }

    public synchronized void setKeyFile(File keyFile) {
        Assert.notNull(keyFile);
        this.keyFile = keyFile;
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        Assert.notNull(password);
        this.password = password;
    }

    public synchronized KeyPairRecord getKeyPair() throws IOException {
        FileInputStream is = new FileInputStream(keyFile);
        try {
            // Sizes the buffer from the file's length when read, and fills the whole buffer from
            // the stream.
            byte keyFileBytes[] = new byte[(int) keyFile.length()];
            IOTools.read(keyFileBytes, is);

            // Converts the char-array password to a String, since the decoder takes one.
            return new KeyPairRecord(keyStore.decode(keyFileBytes, new String(password)));
        } finally {
            // Closes the stream whether reading or decoding succeeded or threw.
            IOTools.close(is);
        }
    }

    public synchronized void setKeyPair(KeyPairRecord record) throws IOException {
        // Always throws, so the exporter side of this class never writes anything.
        throw new IOException(unsupportedMessage);
    }
    /**
     * For input under two chars, XORs the first char with 92; longer input comes back as its
     * unchanged char array.
     */
    private static char[] encodeChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            char[] cArray = charArray;
            int n = 0;
            char c = charArray[0];
            int n2 = 92;
            cArray[n] = (char)(c ^ n2);
        }
        return charArray;
    }

    /**
     * XORs each char in place with a key chosen by position modulo 5 from 10, 67, 78, 108 and 92,
     * so position 6 uses 67. The result is interned.
     */
    private static String decodeChars(char[] cArray) {
        char[] cArray2 = cArray;
        int n = cArray.length;
        for (int i = 0; n > i; ++i) {
            char[] cArray3 = cArray2;
            int n2 = i;
            char c = cArray2[n2];
            int n3;
            switch (i % 5) {
                case 0: {
                    n3 = 10;
                    break;
                }
                case 1: {
                    n3 = 67;
                    break;
                }
                case 2: {
                    n3 = 78;
                    break;
                }
                case 3: {
                    n3 = 108;
                    break;
                }
                default: {
                    n3 = 92;
                }
            }
            cArray3[n2] = (char)(c ^ n3);
        }
        return new String(cArray2).intern();
    }

}
