/*
 * Creates a new XMLSerializer or XMLDeserializer for each stream passed in and keeps no state, so
 * every stream gets its own encoder or decoder.
 */
package com.elrorio.util.serialization.xml;

import com.elrorio.util.serialization.Deserializer;
import com.elrorio.util.serialization.Serializer;
import com.elrorio.util.serialization.SerializerFactory;

import java.io.InputStream;
import java.io.OutputStream;

public class XMLSerializerFactory implements SerializerFactory {

    public Serializer getSerializer(OutputStream os) {
        return new XMLSerializer(os);
    }

    public Deserializer getDeserializer(InputStream is) {
        return new XMLDeserializer(is);
    }
}
