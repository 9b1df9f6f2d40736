/*
 * Writes an object as one XML byte block to a stream and reads such a block back. store serializes
 * into a memory buffer and closes the serializer before handing the complete bytes to BytesIo.
 * restore reads one block and deserializes it from memory, which leaves the stream positioned at
 * the start of the next block.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.util.serialization.xml.XMLDeserializer;
import com.elrorio.util.serialization.xml.XMLSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XmlObjectAssembler {

    public static boolean enabled;

    public static void store(Object object, OutputStream outputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        XMLSerializer serializer = new XMLSerializer(buffer);
        serializer.serialize(object);
        serializer.close();
        BytesIo.writeBytes(buffer.toByteArray(), outputStream);
    }

    public static Object restore(InputStream in) throws IOException {
        byte[] bytes = BytesIo.readBytes(in);
        XMLDeserializer deserializer = new XMLDeserializer(new ByteArrayInputStream(bytes));
        return deserializer.deserialize();
    }

    private XmlObjectAssembler() {
    }
}
