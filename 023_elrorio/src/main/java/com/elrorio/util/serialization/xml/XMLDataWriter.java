/*
 * Serializes an object graph to an OutputStream as XML using java.beans.XMLEncoder, with a
 * process-wide table of per-class persistence delegates. The static table starts with the
 * ByteArrayShell delegate, and registerDelegate and unregisterDelegate change it under the class
 * lock. Each write creates a fresh encoder and copies the table's delegates onto it before
 * encoding. The encoder is closed in a finally block whether or not encoding fails, and
 * XMLEncoder.close also closes the stream.
 */
package com.elrorio.util.serialization.xml;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.serialization.DataWriter;

import java.beans.PersistenceDelegate;
import java.beans.XMLEncoder;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class XMLDataWriter<T> implements DataWriter<T> {

    /**
     * Shared by every writer instance and filled in the static block, so the ByteArrayShell
     * delegate is in place before the first write.
     */
    private static final Map<Class, PersistenceDelegate> delegates;
    public static int counter;

    static {
        delegates = CollectionTools.<Class, PersistenceDelegate>newMap();
        registerDelegate(ByteArrayShell.class, new ByteArrayShell$Delegate());
    }

    /**
     * Map put replaces any delegate already registered for the same class, and the change affects
     * only encoders created after it.
     */
    public static synchronized void registerDelegate(Class clazz, PersistenceDelegate delegate) {
        XMLDataWriter.delegates.put(clazz, delegate);
    }

    public static synchronized void unregisterDelegate(Class clazz) {
        XMLDataWriter.delegates.remove(clazz);
    }

    @Override
    public DataWriter<T> write(T data, OutputStream out) throws IOException {
        int counter = XMLDataWriter.counter;
        // A new encoder for each call keeps the delegates and object state of one write from
        // reaching another.
        XMLEncoder encoder = new XMLEncoder(out);
        try {
            setupDelegates(encoder);
            encoder.writeObject(data);
            encoder.flush();
        } finally {
            close(encoder);
        }
        if (counter != 0) {
            AbstractEvent.counter++;
        }
        return this;
    }

    /**
     * Must run before writeObject, because the encoder looks up a class's delegate when it first
     * meets an object of that class.
     */
    private void setupDelegates(XMLEncoder encoder) {
        for (Map.Entry<Class, PersistenceDelegate> entry : XMLDataWriter.delegates.entrySet()) {
            encoder.setPersistenceDelegate(entry.getKey(), entry.getValue());
            if (XMLDataWriter.counter != 0) {
                break;
            }
        }
    }

    /**
     * A failure while closing is logged at WARNING instead of thrown, so an exception raised by
     * writeObject reaches the caller and is not replaced by the close error.
     */
    private void close(XMLEncoder encoder) {
        if (encoder == null) {
            return;
        }
        try {
            encoder.close();
        } catch (Exception e) {
            Logger.getLogger(lookupStrings[1]).log(Level.WARNING, lookupStrings[0], e);
        }
    }
    /**
     * Index 1 is used as the logger name and index 0 as the log message; both are built once when
     * the class loads.
     */
    private static final String[] lookupStrings = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    private static char[] toXorChars(String str) {
        char[] asCharArray = str.toCharArray();
        if (asCharArray.length < 2) {
            asCharArray[0] ^= '0';
        }
        return asCharArray;
    }

    // XOR-decodes an embedded string constant.
    private static String xorDecode(char[] asCharArray) {
        char c;
        // The key repeats every five characters, so, for example, character 7 is XORed with the
        // key at position 7 % 5 = 2.
        for (int i = 0, asCharArrayLength = asCharArray.length; i < asCharArrayLength; i++) {
            switch (i % 5) {
                case 0:
                    c = 11;
                    break;
                case 1:
                    c = 'P';
                    break;
                case 2:
                    c = '*';
                    break;
                case 3:
                    c = '6';
                    break;
                default:
                    c = '0';
            }
            asCharArray[i] ^= c;
        }
        return new String(asCharArray).intern();
    }
}
