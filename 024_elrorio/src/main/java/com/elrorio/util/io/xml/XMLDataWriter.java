/*
 * Writes an object graph as XML with java.beans.XMLEncoder. A static map, shared by every writer,
 * pairs classes with PersistenceDelegate objects; each write copies it into a fresh encoder before
 * writing. The encoder is closed in every case, and failures while closing are logged rather than
 * thrown. The static delegateFlag also changes how many delegates are installed, and a write that
 * ends normally with it set inverts AbstractEvent.eventFlag.
 */
package com.elrorio.util.io.xml;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataWriter;

import java.beans.PersistenceDelegate;
import java.beans.XMLEncoder;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class XMLDataWriter<T> implements DataWriter<T> {

    /**
     * Registrations change this map for all writers and take effect on the next write, because
     * each write reads it anew.
     */
    private static final Map<Class, PersistenceDelegate> delegates = CollectionTools.newMap();
    /**
     * When true, setupDelegates installs only the first delegate in the map's iteration order.
     */
    public static boolean delegateFlag;

    private static final String[] logMessages = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public static synchronized void registerDelegate(Class theClass, PersistenceDelegate persistenceDelegate) {
        delegates.put(theClass, persistenceDelegate);
    }

    public static synchronized void unregisterDelegate(Class theClass) {
        delegates.remove(theClass);
    }

    public void write(T object, OutputStream output) throws IOException {
        // The flag is captured before writing; the inversion below runs only if writeObject and
        // close did not throw.
        boolean saveState = delegateFlag;
        XMLEncoder encoder = new XMLEncoder(output);

        try {
            setupDelegates(encoder);
            encoder.writeObject(object);
            // flush pushes the buffered XML to the stream before the encoder is closed.
            encoder.flush();
        } finally {
            // Runs even when writeObject fails, so the encoder and its output stream are not left
            // open.
            close(encoder);
        }

        if (saveState)
            AbstractEvent.eventFlag = !AbstractEvent.eventFlag;
    }

    private void setupDelegates(XMLEncoder encoder) {
        for (Map.Entry<Class, PersistenceDelegate> entry : delegates.entrySet()) {
            encoder.setPersistenceDelegate(entry.getKey(), entry.getValue());
            // Returning here stops after one entry, so with the flag set any other registered
            // delegates are not applied to this encoder.
            if (delegateFlag)
                return;
        }
    }

    private void close(XMLEncoder encoder) {
        if (encoder == null)
            return;
        try {
            encoder.close();
        } catch (Exception e) {
            logCloseEncoderError(e);
        }
    }

    private void logCloseEncoderError(Exception e) {
        Logger.getLogger(logMessages[1]).log(Level.WARNING, logMessages[0], e);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x2b;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 0x49; break;
                case 1: mask = 0x58; break;
                case 2: mask = 0x5c; break;
                case 3: mask = 0x6b; break;
                case 4: mask = 0x2b; break;
                default: mask = 0;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

}
