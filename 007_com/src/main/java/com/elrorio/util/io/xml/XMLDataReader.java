/*
 * Reads one object from an XML stream with java.beans.XMLDecoder and returns it cast to the
 * caller's type. The reader registers itself as the decoder's exception listener, so errors the
 * decoder recovers from are logged as warnings instead of stopping the read. A null result and any
 * thrown exception both end in an IOException. The log and error texts come from a table decoded
 * in the static block.
 */
package com.elrorio.util.io.xml;

import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataReader;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class XMLDataReader<T> implements DataReader<T>, ExceptionListener {
    @Override
    public T read(InputStream input) throws IOException {
        try {
            XMLDecoder decoder = new XMLDecoder(input);
            decoder.setExceptionListener(this);
            Object result = decoder.readObject();
            // A document whose object is null is reported as an error instead of being returned.
            if (result == null) {
                throw new IOException(messageTable[0]);
            }
            // The cast is unchecked, so a wrong type only shows up where the caller uses the
            // result.
            return (T) result;
        } catch (Exception e) {
            throw IoUtils.wrap(e);
        }
    }

    @Override
    public void exceptionThrown(Exception exception) {
        Logger logger = Logger.getLogger(messageTable[1]);
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, messageTable[2], exception);
    }

    private static final String[] messageTable;
    static {
        // Decodes the packed message strings.
        String[] as = new String[3];
        String s = "";
        int n = "".length();
        char c = '!';
        int i = -1;
        int j = 0;
        do {
            i++;
            // Each segment starts at i and is c chars long. The first length is the starting value
            // of c, and each later length is the char that follows the previous segment.
            char[] ac = s.substring(i, i + c).toCharArray();
            int l = 0;
            do {
                int key;
                switch (l % 7) {
                    case 0: key = 59; break;
                    case 1: key = 96; break;
                    case 2: key = 26; break;
                    case 3: key = 120; break;
                    case 4: key = 57; break;
                    case 5: key = 22; break;
                    default: key = 59; break;
                }
                ac[l] = (char) (ac[l] ^ (31 ^ key));
                l++;
            } while (l < ac.length);
            as[j++] = new String(ac).intern();
            if((i += c) >= n)
                break;
            c = s.charAt(i);
        } while (true);
        messageTable = as;
    }
}
