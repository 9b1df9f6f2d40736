/*
 * Writes objects as XML through java.beans.XMLEncoder, using a static, synchronized registry of
 * per-class persistence delegates. The registry starts with the ByteArrayShell delegate. Each new
 * serializer copies the delegates registered at that moment onto its own encoder, so registering
 * or unregistering later does not affect serializers that already exist.
 */
package com.elrorio.util.serialization.xml;

import com.elrorio.util.serialization.SerializationException;
import com.elrorio.util.serialization.Serializer;

import java.beans.XMLEncoder;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class XMLSerializer implements Serializer {

    /**
     * Maps each supported class to its DelegateEntry, so registering the same class again replaces
     * the earlier entry.
     */
    private static final Map delegates = Collections.synchronizedMap(new HashMap());

    static {
        registerDelegate(new ByteArrayShell.Delegate());
    }

    public static void registerDelegate(DelegateEntry entry) {
        delegates.put(entry.getSupportedClass(), entry);
    }

    public void unregisterDelegate(Class type) {
        delegates.remove(type);
    }

    private final XMLEncoder encoder;

    public XMLSerializer(OutputStream os) {
        encoder = new XMLEncoder(os);
        setupDelegates();
    }

    public Serializer serialize(Object o) throws SerializationException {
        encoder.writeObject(o);
        // Flushing after every object pushes it to the stream at once instead of holding it until
        // close.
        encoder.flush();
        return this;
    }

    public void close() {
        // Closing the encoder writes the XML closing tags and closes the stream. To keep the
        // stream open, wrap it first in a non-owning OutputStreamAdapter.
        encoder.close();
    }

    // private
    private void setupDelegates() {
        // Iterating a view of a synchronizedMap needs a lock on the map itself. Without it, a
        // concurrent registerDelegate could cause a ConcurrentModificationException.
        synchronized (delegates) {
            for (Iterator it = delegates.values().iterator(); it.hasNext();) {
                DelegateEntry entry = (DelegateEntry) it.next();
                encoder.setPersistenceDelegate(entry.getSupportedClass(), entry.getDelegate());
            }
        }
    }
}
