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

public class EncryptedLongFile implements DataFile<Long> {

    private final DataSource source;
    private final String key;

    // Encoded string table, decoded once when the class is loaded.
    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};

    public EncryptedLongFile(final DataSource dataSource, String key) {
        Assert.notNull(dataSource);
        source = dataSource;
        Assert.notNull(key);
        this.key = key;
    }

    public EncryptedLongFile(String fileName, String key) {
        this(new FileSource(fileName), key);
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(Long data) throws IOException {
        byte[] bytes = createBuffer();
        BigEndianBits converter = new BigEndianBits();
        converter.putLong(data, bytes, 5);
        byte[] encrypted = transform(bytes, true);
        IOTools.writeFile(encrypted, source.getOutputStream());
    }

    public Long read() throws IOException {
        byte[] bytes = IOTools.readFile(source.getInputStream());
        BigEndianBits converter = new BigEndianBits();
        byte[] decrypted = transform(bytes, false);
        return converter.getLong(decrypted, 5);
    }

    @Override
    public String toString() {
        return strings[1] + source + strings[2] + '}';
    }

    private byte[] transform(byte[] bytes, boolean e) {
        boolean encryption = DataFileSettings.singlePass;
        BlockCipher blockCipher = new BlockCipher(StringTools.encode(key, strings[0]));
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < result.length; i += blockCipher.getBlockSize()) {
            if (e) {
                blockCipher.encryptBlock(bytes, i, result, i);
                if (encryption) {
                    blockCipher.decryptBlock(bytes, i, result, i);
                }
            } else {
                blockCipher.decryptBlock(bytes, i, result, i);
            }
            if (encryption) {
                break;
            }
        }
        return result;
    }

    // Random filler of 16, 24 or 32 bytes that carries the value at offset 5.
    private byte[] createBuffer() {
        Random random = new Random();
        byte[] bytes = new byte[8 * random.nextInt(3) + 16];
        random.nextBytes(bytes);
        return bytes;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
