/*
 * Process-wide registry from a Class to its BinarySerializerEntry, shared by every binary
 * serializer and deserializer; the synchronized map lets registration and lookup run on different
 * threads.
 */
package com.elrorio.util.serialization.binary;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BinarySerializersMap {


    //static members
    private static final Map serializers = Collections.synchronizedMap(new HashMap());


    //initialization
    static {
        // The Object[] entry is present as soon as the class loads, before any caller registers
        // anything.
        registerSerializer(new ObjectArraySerializer());
    }


    //class methods
    public static void registerSerializer(BinarySerializerEntry entry) {
        // Registering a second entry for the same class replaces the first one.
        serializers.put(entry.getSupportedClass(), entry);
    }


    public static void unregisterSerializer(Class aClass) {
        serializers.remove(aClass);
    }


    public static BinarySerializerEntry findSerializer(Class aClass) {
        // Lookup uses the exact class, so a subclass finds nothing unless it has its own entry; an
        // unknown class gives null.
        return (BinarySerializerEntry) serializers.get(aClass);
    }


}
