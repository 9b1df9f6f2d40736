package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.keys.KeyPairLoader;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.KeyPairExporter;
import com.elrorio.util.keystore.KeyPairImporter;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class KeyStoreFile2 implements KeyPairImporter, KeyPairExporter {

    protected KeyPairLoader codec;
    protected File          file;
    protected char[]        password;


    public KeyStoreFile2(KeyPairLoader codec, File file, char[] password) {
        setCodec(codec);
        setFile(file);
        setPassword(password);
    }

    public KeyStoreFile2(KeyPairLoader codec, File file) {
        this(codec, file, new char[0]);
    }

    /**
     * Returns the codec used to decode the private keystore
     */
    public synchronized KeyPairLoader getCodec() {
        return codec;
    }

    /**
     * Sets the codec used to decode the private keystore
     */
    public synchronized void setCodec(KeyPairLoader codec) {
        Assert.notNull(codec);
        this.codec = codec;
    }

    /**
     * Returns the location of the private key storage file
     */
    public synchronized File getFile() {
        return file;
    }

    /**
     * Sets the location of the private key storage file
     */
    public synchronized void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        Assert.notNull(password);
        this.password = password;
    }

    /**
     * Retrieves the keypair from the storage.
     *
     * @throws IOException for any input/output error
     */
    public synchronized KeyPairRecord getKeyPair() throws IOException {
        FileInputStream fin = new FileInputStream(file);
        try {
            byte[] numBytes = new byte[(int) file.length()];
            IOTools.read(numBytes, fin);
            return new KeyPairRecord(codec.parseKeyPair(numBytes, new String(password)));
        } finally {
            IOTools.close(fin);
        }
    }

    /**
     * Saving a keypair is not supported.
     *
     * @throws IOException always
     */
    public synchronized void setKeyPair(KeyPairRecord keyPairRecord) throws IOException {
        throw new IOException(unsupportedMessage);
    }

    private static final String unsupportedMessage = fromXorChars(toXorChars(""));


    private static char[] toXorChars(String data) {
        char[] cs = data.toCharArray();
        if (cs.length < 2)
            cs[0] = (char)(0x00000012 ^ cs[0]);
        return cs;
    }

    // Decodes an obfuscated string constant.
    private static String fromXorChars(char[] data) {
        int n = data.length;
        char[] cs = data;
        for (int i = 0; n > i; ++i) {
            cs[i] = (char)(cs[i] ^ ((i % 5) == 0 ? 98 : ((i % 5) == 1 ? 71 : ((i % 5) == 2 ? 7 : ((i % 5) == 3 ? 108 : 18)))));
        }
        return new String(cs).intern();
    }
}
