/*
 * Reads one object graph from XML through java.beans.XMLDecoder and returns it cast to T, with the
 * class itself acting as the decoder's exception listener. Errors the decoder reports to the
 * listener are logged as warnings instead of failing the read, while a null result or an exception
 * thrown during decoding becomes an IOException. The log text, logger name and error message come
 * from a string table built once in the static block.
 */
package com.elrorio.util.io.xml;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataReader;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class XMLDataReader<T> implements DataReader<T>, ExceptionListener {

    private static final String[] messages;

    static {
        // Decode the obfuscated string constants; each segment after the first is prefixed by its length
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = ' ';
        int index = -1;
        while (true) {
            index++;
            // index points at the segment's first char; the first segment's length is the initial
            // value of segmentLength, and each later length is read from the char just before its
            // segment.
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 101;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 103;
                        break;
                    case 3:
                        key = 104;
                        break;
                    case 4:
                        key = 99;
                        break;
                    case 5:
                        key = 57;
                        break;
                    default:
                        key = 52;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (23 ^ key));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            // After a segment starting at 0 with length 5, index becomes 5; if chars remain, the
            // char at 5 is the next length and the index++ at the loop top moves to 6.
            if ((index += segmentLength) < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            break;
        }
        messages = strings;
    }

    @Override
    public T read(InputStream in) throws IOException {
        try {
            XMLDecoder x = new XMLDecoder(in);
            x.setExceptionListener(this);

            Object result = x.readObject();
            // The cast is unchecked, so a decoded object of another type only fails where the
            // caller uses it as T.
            if (result != null) return (T) result;
            throw new IOException(messages[1]);
        } catch (Exception ex) {
            throw StreamUtils.toIOException(ex);
        }
    }

    @Override
    public void exceptionThrown(Exception ex) {
        Logger logger = Logger.getLogger(messages[2]);
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, messages[0], ex);
    }
}
