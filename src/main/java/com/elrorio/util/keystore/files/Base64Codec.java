package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base64 base-64 codec implementation
 *
 * @param <T> type
 */
public class Base64Codec<T> implements DataCodec<T> {

    private static final String CHARSET = decodeString(toKeyChars(""));
    private final DataCodec<T> base;

    /**
     * @param base base codec
     */
    public Base64Codec(DataCodec<T> base) {
        Assert.notNull(base);
        this.base = base;
    }

    /**
     * {@inheritDoc}
     */
    public void write(T data, OutputStream out) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        base.write(data, bos);
        out.write(StringTools.encode(Base64Format.formatData(bos.toByteArray()), CHARSET));
    }

    /**
     * {@inheritDoc}
     */
    public T read(InputStream in) throws IOException {
        String encoded = StringTools.decode(IOTools.readFile(in), CHARSET);
        ByteArrayInputStream bis = new ByteArrayInputStream(Base64Format.parseData(encoded));
        return base.read(bis);
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    /**
     * Decodes an obfuscated string constant with a repeating five character XOR key.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
