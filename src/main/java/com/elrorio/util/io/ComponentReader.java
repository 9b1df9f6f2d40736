package com.elrorio.util.io;

import com.elrorio.util.IoTools;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * This class is tightly coupled with {@link DataTools}
 * and the only thing it does it delegates work to {@link DataTools#read(com.elrorio.util.io.DataSource, com.elrorio.util.io.DataReader[])}
 * after reading the whole stream into memory.
 *
 * @see ComponentReadableFile
 */
public class ComponentReader<T> implements DataReader<T> {

    private final DataReader<T>[] readers;

    @SafeVarargs
    public ComponentReader(DataReader<T>... readers) {
        Parameters.assertNotNull(readers);
        this.readers = readers;
    }

    @Override
    public T read(InputStream in) throws IOException {
        byte[] buffer = IoTools.toByteArray(in);
        return DataTools.read(new MemorySource(buffer), readers);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return label + Arrays.toString(readers) + '}';
    }

    private static final String label;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // the text is XOR-masked with a fixed key and a seven-step cycle
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (50 ^ mask));
            index++;
        } while (index < chars.length);
        label = new String(chars).intern();
    }
}
