/*
 * Serialises an object graph to JavaBeans XML with java.beans.XMLEncoder. A static registry of
 * PersistenceDelegates, shared by every writer instance, is copied onto each new encoder before
 * writing, so types that need custom construction are registered once through registerDelegate.
 * The encoder is closed after every write even when writing throws, and a failure while closing is
 * only logged. A static enabled switch is read and set both here and by XmlDataReader.
 */
package com.elrorio.util.io;

import com.elrorio.util.Parameters;

import java.beans.PersistenceDelegate;
import java.beans.XMLEncoder;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class XmlDataWriter<T> implements DataWriter<T> {

    /**
     * Keyed by exact class; registering the same type again replaces the earlier delegate.
     */
    private static final Map<Class, PersistenceDelegate> delegates = new HashMap<Class, PersistenceDelegate>();
    /**
     * Static, so setEnabled affects every writer and reader in the process at once.
     */
    private static boolean enabled = true;
    private static final String[] MESSAGES;

    static {
        // Packed constants: each entry is preceded by its length, the first one is 15 chars long.
        String packed = "";
        // Two entries: logError uses MESSAGES[0] as the logger name and MESSAGES[1] as the
        // message. The first entry is 15 chars long and the second is length-prefixed.
        String[] messages = new String[2];
        int count = 0;
        int offset = 0;
        int chunkLength = 15;
        while (true) {
            messages[count++] = decode(packed.substring(offset, offset + chunkLength));
            offset += chunkLength;
            if (offset >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(offset);
            offset++;
        }
        MESSAGES = messages;
    }

    /**
     * Each char is XORed with 44 XOR a key chosen by its position modulo 7, so position 9 uses the
     * case 2 key. The result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (44 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static synchronized void registerDelegate(Class type, PersistenceDelegate delegate) {
        delegates.put(type, delegate);
    }

    public static synchronized void unregisterDelegate(Class type) {
        delegates.remove(type);
    }

    /**
     * Serialize the specified object into the given output stream.
     */
    @Override
    public void write(T value, OutputStream outputStream) throws IOException {
        boolean enabled = isEnabled();
        XMLEncoder encoder = new XMLEncoder(outputStream);
        try {
            // Delegates must be set before writeObject, because the encoder chooses how to persist
            // each type as it writes it.
            applyDelegates(encoder);
            encoder.writeObject(value);
            // Flush writes out the pending object graph before close completes the XML document.
            encoder.flush();
        } finally {
            // Runs even when writeObject throws. Closing an XMLEncoder also closes outputStream,
            // so the caller's stream is closed after every write.
            closeEncoder(encoder);
        }
        if (!enabled) {
            Parameters.setFlags(new int[5]);
        }
    }

    /**
     * Register any custom delegates
     */
    private void applyDelegates(XMLEncoder encoder) {
        boolean enabled = isEnabled();
        for (Map.Entry<Class, PersistenceDelegate> entry : delegates.entrySet()) {
            encoder.setPersistenceDelegate(entry.getKey(), entry.getValue());
            if (!enabled) {
                break;
            }
        }
    }

    private void closeEncoder(XMLEncoder encoder) {
        try {
            if (encoder == null) {
                return;
            }
            encoder.close();
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Log the exception and continue
     */
    private void logError(Exception e) {
        // Only logs, so a close failure never replaces an exception thrown by writeObject.
        Logger.getLogger(MESSAGES[0]).log(Level.WARNING, MESSAGES[1], e);
    }

    /**
     * XmlDataReader calls this after a read, and write checks it through isEnabled.
     */
    public static void setEnabled(boolean enabled) {
        XmlDataWriter.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
}
