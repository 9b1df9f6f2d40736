package com.elrorio.util.io;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ComponentReader<T> implements DataReader<T> {

    private final DataReader<T>[] readers;
    private static final String PREFIX;

    // Decodes the XOR-masked string constant.
    static {
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 7) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 62;
                    break;
                case 4:
                    key = 10;
                    break;
                case 5:
                    key = 95;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (26 ^ key));
        }
        PREFIX = new String(chars).intern();
    }

    @SafeVarargs
    public ComponentReader(DataReader<T>... readers) {
        Parameters.assertNotNull(readers);
        this.readers = readers;
    }

    @Override
    public T read(InputStream in) throws IOException {
        final byte[] bytes = StreamUtils.toByteArray(in);
        return DataTools.readFromSource(new MemorySource(bytes), readers);
    }

    @Override
    public String toString() {
        return PREFIX + Arrays.toString(readers) + '}';
    }
}
