package com.elrorio.util.io;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;

public class DataTools {

    private static final String errorMessage = xorDecode(
            toXorChars(
                    "")
    );

    public static <T> T read(DataSource source, DataReader<T>... readers) throws IOException {
        for (DataReader<T> reader : readers)
            try {
                return restore(source, reader);
            } catch (Exception e) {
                if (FileSource.stopOnFailure)
                    break;
            }
        throw new IOException(errorMessage);
    }

    private static <T> T restore(DataSource source, DataReader<T> reader) throws Exception {
        InputStream in = source.getInputStream();
        try {
            return reader.read(in);
        } finally {
            IOTools.close(in);
        }
    }

    private DataTools() {
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 117;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char aChar = chars[i];
            switch(i % 5) {
                case 0:
                    aChar = (char) (aChar ^ '\u000b');
                    break;
                case 1:
                    aChar = (char) (aChar ^ '8');
                    break;
                case 2:
                    aChar = (char) (aChar ^ 'u');
                    break;
                case 3:
                    aChar = (char) (aChar ^ '\u0014');
                    break;
                default:
                    aChar = (char) (aChar ^ 'u');
                    break;
            }
            chars[i] = aChar;
        }
        return new String(chars).intern();
    }
}
