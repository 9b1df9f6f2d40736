/*
 * Writes objects to a wrapped output stream through ObjectSerializer, which puts the class name
 * ahead of the bytes produced by the registered entry. The registration methods act on the same
 * shared map as the reading side, so one registration serves both directions.
 */
package com.elrorio.util.serialization.binary;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.SerializationException;
import com.elrorio.util.serialization.Serializer;

import java.io.IOException;
import java.io.OutputStream;

public class BinarySerializer implements Serializer {


    //public members
    public static void registerSerializer(BinarySerializerEntry entry) {
        BinarySerializersMap.registerSerializer(entry);
    }


    public static void unregisterSerializer(Class aClass) {
        BinarySerializersMap.unregisterSerializer(aClass);
    }


    //instance variables
    private final OutputStream out;


    //constructor
    public BinarySerializer(final OutputStream out) {
        Assert.notNull(out);
        this.out = out;
    }


    public Serializer serialize(final Object value) throws SerializationException {
        try {
            ObjectSerializer.serialize(value, out);
            // Returning this lets several serialize calls be chained on one line.
            return this;
        } catch (IOException e) {
            // Only IOException is wrapped; runtime exceptions thrown during lookup or by an entry
            // pass through unchanged.
            throw new SerializationException(e);
        }
    }


    public void close() {
        IOTools.close(out);
    }


}
