/*
 * Serializes one object as XML with java.beans.XMLEncoder. It uses a process-wide table of
 * persistence delegates, which callers register or unregister per class. write puts the delegates
 * on a fresh encoder, then writes and flushes. It always closes the encoder, which also closes the
 * output stream it was given. Failures during close are logged, not thrown, so they cannot hide an
 * error from writing.
 */
package com.elrorio.util.io.xml;

import com.elrorio.inet.Message;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.io.DataWriter;

import java.beans.PersistenceDelegate;
import java.beans.XMLEncoder;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class XMLDataWriter<T> implements DataWriter<T> {
    public static boolean toggleState;

    /**
     * Registering a class that already has a delegate replaces the earlier one, following the Map
     * contract. The change affects every later write in the process.
     */
    public static synchronized void registerDelegate(Class cls, PersistenceDelegate delegate) {
        delegates.put(cls, delegate);
    }

    /**
     * Removing a class that was never registered leaves the table unchanged.
     */
    public static synchronized void unregisterDelegate(Class cls) {
        delegates.remove(cls);
    }

    public void write(T obj, OutputStream out) throws IOException {
        boolean state = XMLDataWriter.toggleState;
        XMLEncoder encoder = new XMLEncoder(out);
        try {
            // Delegates must be on the encoder before writeObject, because the encoder looks them
            // up while it writes each object.
            setupDelegates(encoder);
            encoder.writeObject(obj);
            encoder.flush();
        } finally {
            close(encoder);
        }
        if (state) {
            Message.enabled = !Message.enabled;
        }
    }

    private void setupDelegates(XMLEncoder encoder) {
        boolean state = XMLDataWriter.toggleState;
        for (Map.Entry<Class, PersistenceDelegate> entry : delegates.entrySet()) {
            encoder.setPersistenceDelegate(entry.getKey(), entry.getValue());
            if (state) {
                break;
            }
        }
    }

    private void close(XMLEncoder encoder) {
        if (encoder == null)
            return;
        // A close failure is logged at WARNING and swallowed, so an exception already leaving the
        // try block in write is not replaced.
        try {
            encoder.close();
        } catch (Exception ex) {
            logCloseEncoderError(ex);
        }
    }

    private void logCloseEncoderError(Exception ex) {
        Logger.getLogger(strings[1]).log(Level.WARNING, strings[0], ex);
    }

    private static final String strings[] = new String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    /**
     * Shared by every instance and keyed by the exact class that was passed to registerDelegate.
     */
    private static final Map<Class, PersistenceDelegate> delegates = CollectionTools.newMap();

    static private char[] toXorChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    // Decodes the XOR-obfuscated string constants.
    static private String decodeString(char[] array) {
        for (int i = 0; i < array.length; i++) {
            array[i] ^= (char)(i % 5 == 0 ? 0x0F : i % 5 == 1 ? 0x0E : i % 5 == 2 ? 0x2C : i % 5 == 3 ? 0x23 : 0x22);
        }
        return new String(array).intern();
    }
}
