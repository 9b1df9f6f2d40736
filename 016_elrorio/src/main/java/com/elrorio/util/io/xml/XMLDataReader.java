/*
 * Reads one object from XML written by java.beans.XMLEncoder. The reader registers itself as the
 * decoder's exception listener, so problems the decoder can recover from are logged at WARNING
 * instead of ending the read. A null first object counts as an error. Every exception is converted
 * through IOTools.ioException. The result is cast to T without a runtime check, so a wrong type
 * shows up only where the caller uses the value.
 */
package com.elrorio.util.io.xml;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class XMLDataReader<T> implements DataReader<T>, ExceptionListener {
    public T read(InputStream in) throws IOException {
        try {
            // The decoder is never closed here, so the input stream stays owned by the caller.
            XMLDecoder decoder = new XMLDecoder(in);
            decoder.setExceptionListener(this);
            // Only the first object in the document is read. If the document holds no objects,
            // readObject throws, and the catch below converts that like any other failure.
            Object obj = decoder.readObject();
            if (obj == null)
                throw new IOException(strings[2]);
            return cast(obj);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @SuppressWarnings({"unchecked"})
    private T cast(Object obj) {
        return (T)obj;
    }

    /**
     * Called by the decoder for each exception it recovers from. Checking isLoggable first skips
     * the log call when WARNING is turned off.
     */
    public void exceptionThrown(Exception ex) {
        Logger logger = Logger.getLogger(strings[1]);
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, strings[0], ex);
    }

    private static final String strings[] = new String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    static private char[] toXorChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    // Decodes the XOR-obfuscated string constants.
    static private String decodeString(char[] array) {
        for (int i = 0; i < array.length; i++) {
            array[i] ^= (char)(i % 5 == 0 ? 0x51 : i % 5 == 1 ? 0x12 : i % 5 == 2 ? 0x64 : i % 5 == 3 ? 0x7E : 0x37);
        }
        return new String(array).intern();
    }
}
