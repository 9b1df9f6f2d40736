/*
 * Gives code written against SerializerFactory access to the binary format, creating a new
 * serializer or deserializer around each stream it is given; both constructors reject a null
 * stream.
 */
package com.elrorio.util.serialization.binary;

import com.elrorio.util.serialization.Deserializer;
import com.elrorio.util.serialization.Serializer;
import com.elrorio.util.serialization.SerializerFactory;

import java.io.InputStream;
import java.io.OutputStream;

public class BinarySerializerFactory implements SerializerFactory {


    public Serializer getSerializer(OutputStream out) {
        return new BinarySerializer(out);
    }


    public Deserializer getDeserializer(InputStream in) {
        return new BinaryDeserializer(in);
    }


}
