package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link DataFile} implementation which consists of source and codec.
 *
 * @param <T> data type used in file
 */
public class ComponentFile<T> implements DataFile<T> {

    private final DataSource source;
    private final DataCodec<T> codec;

    private static final String[] strings = {
            decode(toKeyChars("")), decode(toKeyChars(""))
    };

    /**
     * Creates instance with specified {@code source} and {@code codec}.
     *
     * @param source file source
     * @param codec codec to save and restore data
     */
    public ComponentFile(DataSource source, DataCodec<T> codec) {
    	Assert.notNull(source);
        this.source = source;
        Assert.notNull(codec);
        this.codec = codec;
    }

	public boolean writeAllowed() {
		return source.writeAllowed();
	}

	public boolean readAllowed() {
		return source.readAllowed();
	}

	public void write(T object) throws IOException {
        OutputStream out = source.getOutputStream();
        try {
            codec.write(object, out);
        }
        finally {
            IOTools.close(out);
        }
    }

    public T read() throws IOException {
        InputStream in = source.getInputStream();
        try {
            return codec.read(in);
        }
        finally {
            IOTools.close(in);
        }
    }

    public DataSource getSource() {
        return source;
    }

	public DataCodec<T> getCodec() {
		return codec;
	}

	@Override
	public String toString() {
        return strings[1] + source + strings[0] + codec + '}';
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
