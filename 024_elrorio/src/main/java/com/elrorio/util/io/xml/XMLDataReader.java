/*
 * Reads one object from an XML stream with java.beans.XMLDecoder. It registers itself as the
 * decoder's exception listener, so problems the decoder recovers from are logged as warnings
 * instead of stopping the read. A null top-level result and any exception are both turned into an
 * IOException through IOTools.ioException.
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

    private static final String[] messages = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public T read(InputStream input) throws IOException {
        try {
            XMLDecoder decoder = new XMLDecoder(input);
            decoder.setExceptionListener(this);

            // Only the first object in the document is read; any later objects are ignored.
            Object result = decoder.readObject();
            if (result == null)
                throw new IOException(messages[2]);
            // Unchecked cast: a value of the wrong type only fails when the caller uses it as T.
            return (T) result;

        } catch (Exception e) {
            // The IOException raised for a null result is caught here as well and passed through
            // IOTools.ioException.
            throw IOTools.ioException(e);
        }
    }

    public void exceptionThrown(Exception e) {
        Logger logger = Logger.getLogger(messages[0]);
        // The level check skips the logging call when warnings are switched off for this logger.
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, messages[1], e);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x14;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 0x0d; break;
                case 1: mask = 0x72; break;
                case 2: mask = 0x32; break;
                case 3: mask = 0x05; break;
                case 4: mask = 0x14; break;
                default: mask = 0;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

}
