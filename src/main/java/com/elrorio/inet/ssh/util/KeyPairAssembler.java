package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.openssh.DSAFormat;
import com.elrorio.inet.ssh.util.keyreader.openssh.RSAFormat;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

/**
 * Assembles keychain parsers which supports different keychain formats.
 */
public class KeyPairAssembler {

    private static final int DEFAULT_BUFFER_SIZE = 128;
    private final List formats = new ArrayList();
    private static final String charsetName = xorDecode(toXorChars(""));
    private static final String[] decodedStrings = new String[]{xorDecode(toXorChars("")),
                                                                xorDecode(toXorChars("")) };


    /**
     * Creates new instances of {@link KeyPairAssembler} with implicit supporting of keychain
     * formats.
     */
    public KeyPairAssembler() {
        addFormat(new RSAFormat());
        addFormat(new DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.putty.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.putty.DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.sshcom.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.sshcom.DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.vandyke.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.vandyke.DSAFormat());
    }

    /**
     * Checks keychain format is supported by current {@link KeyPairAssembler}.
     *
     * @param format incoming keychain format
     * @return true if incoming format is supported by current {@link KeyPairAssembler}
     */
    public boolean containsFormat(KeyPairFormat format) {
        Assert.notNull(format);
        return formats.contains(format);
    }

    /**
     * Adds new format to current {@link KeyPairAssembler}. The format must not be added already.
     *
     * @param format the format to add
     */
    public void addFormat(KeyPairFormat format) {
        Assert.isTrue(!containsFormat(format), decodedStrings[1]);
        formats.add(format);
    }

    /**
     * Removes specified keychain format from {@link KeyPairAssembler}.
     *
     * @param format the keychain format to remove
     */
    public void removeFormat(KeyPairFormat format) {
        formats.remove(format);
    }

    /**
     * Restores keys from given keychain content
     *
     * @param bytes    keychain content
     * @param password password to read keychain
     * @return restored key pair
     * @throws FormatException      if {@link KeyPairAssembler} could not parse given keychain content
     *                              with any of supported formats or password is invalid
     */
    public KeyPair restoreKeyPair(byte[] bytes, String password) throws FormatException {
        Assert.notNull(bytes);
        Assert.notNull(password);
        for (KeyPairFormat format : (List<KeyPairFormat>) formats) {
            try {
                return format.restoreKeyPair(bytes, password);
            } catch (Exception e) {
                // Format is not supported, try the next one
            }
        }
        throw new FormatException(decodedStrings[0]);
    }

    /**
     * Restores keys from given input stream
     *
     * @param is       keychain content input stream
     * @param password password to read keychain
     * @return restored key pair
     * @throws FormatException      if {@link KeyPairAssembler} could not parse given keychain content
     *                              with any of supported formats or password is invalid
     * @throws IOException          if I/O error occurs
     */
    public KeyPair restoreKeyPair(InputStream is, String password) throws FormatException, IOException {
        Assert.notNull(is);
        Assert.notNull(password);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = new byte[DEFAULT_BUFFER_SIZE];
        int size = is.read(bytes);
        while (size != -1) {
            baos.write(bytes, 0, size);
            size = is.read(bytes);
        }
        return restoreKeyPair(baos.toByteArray(), password);
    }

    /**
     * Restores keys from given file
     *
     * @param file     keychain file
     * @param password password read keychain
     * @return restored key pair
     * @throws FormatException      if {@link KeyPairAssembler} could not parse given keychain file
     *                              with any of supported formats or password is invalid
     * @throws IOException          if I/O error occurs
     */
    public KeyPair restoreKeyPair(File file, String password) throws FormatException, IOException {
        FileInputStream is = new FileInputStream(file);
        try {
            return restoreKeyPair(is, password);
        } finally {
            IOTools.close(is);
        }
    }


    /**
     * Restores keys from given {@link String}
     *
     * @param key      keychain content
     * @param password password to read keychain
     * @return restored key pair
     * @throws FormatException      if {@link KeyPairAssembler} could not parse given keychain content
     *                              with any of supported formats or password is invalid
     */
    public KeyPair restoreKeyPair(String key, String password) throws FormatException {
        try {
            return restoreKeyPair(key.getBytes(charsetName), password);
        } catch (UnsupportedEncodingException e) {
            throw new FormatException(e.getMessage());
        } catch (FormatException e) {
            throw e;
        }
    }



    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'x';
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 53);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 29);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 119);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 77);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 120);
                    break;
            }
        }
        return new String(chars).intern();
    }

}
