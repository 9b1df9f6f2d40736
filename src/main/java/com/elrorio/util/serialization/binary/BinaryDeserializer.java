/*
 * Reads objects back from a wrapped input stream by handing each call to ObjectSerializer, which
 * reads a class name and then passes the rest of the stream to the entry registered for that
 * class. The static register methods change the shared BinarySerializersMap that the writing side
 * also uses.
 */
package com.elrorio.util.serialization.binary;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.Deserializer;
import com.elrorio.util.serialization.SerializationException;

import java.io.InputStream;

public class BinaryDeserializer implements Deserializer {


    //public members
    public static void registerSerializer(BinarySerializerEntry entry) {
        BinarySerializersMap.registerSerializer(entry);
    }


    public static void unregisterSerializer(Class aClass) {
        BinarySerializersMap.unregisterSerializer(aClass);
    }


    //instance variables
    private final InputStream in;


    //constructor
    public BinaryDeserializer(final InputStream in) {
        Assert.notNull(in);
        this.in = in;
    }


    public Object deserialize() throws SerializationException {
        try {
            return ObjectSerializer.deserialize(in);
        } catch (Exception e) {
            // Checked and runtime exceptions alike are wrapped, so callers only ever see
            // SerializationException.
            throw new SerializationException(e);
        }
    }


    public void close() {
        IOTools.close(in);
    }


}
