package com.elrorio.inet.mft.subsystems;

import com.elrorio.BlockCipher;
import com.elrorio.util.Assert;
import com.elrorio.util.BigEndianBits;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.FileSource;

import java.io.IOException;
import java.util.Random;

/**
 * A {@link com.elrorio.util.io.DataFile} that stores a Long value encrypted with a string key.
 * The value is written at offset 5 of a buffer of 16, 24 or 32 random bytes.
 */
public class EncryptedLongDataFile implements DataFile<Long> {

    private final DataSource source;

    private final String key;

    private static final String[] strings = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")) };

    public EncryptedLongDataFile(DataSource source, String key) {
        Assert.notNull(source);
        this.source = source;
        Assert.notNull(key);
        this.key = key;
    }

    /**
     * @param path names the file where to store the value
     * @param key used as the encryption key.
     * @see EncryptedLongDataFile#EncryptedLongDataFile(DataSource,String)
     */
    public EncryptedLongDataFile(String path, String key) {
        this(new FileSource(path), key);
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(Long obj) throws IOException {
        byte[] bytes = randomPadding();
        // write the 8 bytes of the long at offset 5 of the random content
        new BigEndianBits().putLong(obj, bytes, 5);
        IOTools.writeFile(transform(bytes, true), source.getOutputStream());
    }

    public Long read() throws IOException {
        byte[] buff = IOTools.readFile(source.getInputStream());
        return new BigEndianBits().getLong(transform(buff, false), 5);
    }

    @Override
    public String toString() {
        return strings[2] + source + strings[1] + '}';
    }

    private byte[] transform(byte[] input, boolean encrypt) {
        boolean flag = ServiceLimit.enabled;
        BlockCipher cipher = new BlockCipher(StringTools.encode(key, strings[0]));
        byte[] out = new byte[input.length];
        int i = 0;
        while (i < out.length) {
            if (encrypt) {
                cipher.encryptBlock(input, i, out, i);
                if (flag) {
                    cipher.decryptBlock(input, i, out, i);
                }
            } else {
                cipher.decryptBlock(input, i, out, i);
            }
            i += cipher.getBlockSize();
            if (flag) {
                break;
            }
        }
        return out;
    }

    private byte[] randomPadding() {
        Random rand = new Random();
        int len = 8 * rand.nextInt(3) + 16; // 16, 24 or 32 bytes
        byte[] toReturn = new byte[len];
        rand.nextBytes(toReturn);
        return toReturn;
    }

    private static char[] toChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) {
            b[0] ^= 10;
        }
        return b;
    }

    private static String decode(char[] b) {
        for (int i = 0, bLen = b.length; i < bLen; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 10;
                    break;
            }
            b[i] = (char) (b[i] ^ key);
        }
        return new String(b).intern();
    }
}
