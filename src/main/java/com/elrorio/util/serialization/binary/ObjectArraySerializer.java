/*
 * Registered entry for Object[]: it writes the element count through IntSerializer and then each
 * element through ObjectSerializer, which tags every element with its class name. Elements may
 * therefore be of any registered class, including nested Object[]. Reading follows the same steps
 * recursively.
 */
package com.elrorio.util.serialization.binary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class ObjectArraySerializer implements BinarySerializerEntry {


    //public members
    public Class getSupportedClass() {
        // Caches the Object[] class after the first call; because the registry matches the exact
        // class, String[] and other typed arrays do not use this entry.
        return objectArrayClass == null ? (objectArrayClass = classForName("[Ljava.lang.Object;")) : objectArrayClass;
    }


    public void serialize(Object source, OutputStream out) throws IOException {
        Object[] values = (Object[]) source;
        IntSerializer.serialize(values.length, out);
        for (int i = 0; i < values.length; i++) {
            ObjectSerializer.serialize(values[i], out);
        }
    }


    public Object deserialize(final InputStream in) throws IOException {
        long length = IntSerializer.deserialize(in);
        // A count above Integer.MAX_VALUE could never become an array, so it is rejected before
        // any element is read.
        if (length > Integer.MAX_VALUE) {
            throw new IOException(new StringBuffer().append("invalid array length ").append(length).toString());
        }
        int size = (int) length;
        // The list grows as elements arrive instead of being sized from the declared count, and
        // toArray then returns a plain Object[].
        List values = new ArrayList();
        for (int i = 0; i < size; i++) {
            values.add(ObjectSerializer.deserialize(in));
        }
        return values.toArray();
    }


    static Class objectArrayClass;


    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }


}
