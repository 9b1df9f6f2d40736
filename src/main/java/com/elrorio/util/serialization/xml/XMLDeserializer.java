/*
 * Reads objects one at a time from an XML stream through java.beans.XMLDecoder. Runtime decoding
 * failures are rethrown as SerializationException.
 */
package com.elrorio.util.serialization.xml;

import com.elrorio.util.serialization.Deserializer;
import com.elrorio.util.serialization.SerializationException;

import java.beans.XMLDecoder;
import java.io.InputStream;

public class XMLDeserializer implements Deserializer {

    private final XMLDecoder decoder;

    public XMLDeserializer(InputStream is) {
        decoder = new XMLDecoder(is);
    }

    public Object deserialize() throws SerializationException {
        try {
            // Each call returns the next object in the stream. Reading past the last one makes
            // XMLDecoder throw ArrayIndexOutOfBoundsException, which is caught here and wrapped.
            return decoder.readObject();
        } catch (RuntimeException e) {
            throw new SerializationException(e);
        }
    }

    public void close() {
        decoder.close();
    }
}
