package com.elrorio.util.serialization.xml;

import com.elrorio.util.serialization.SerializationException;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

public class ByteArrayShellTest {

    /** The serializer writes a shell as its Base64 text, from which the deserializer rebuilds the bytes. */
    @Test
    public void shellRoundTripsAsBase64Text() throws Exception {
        byte[] data = {0, 1, 2, (byte) 0xfe, (byte) 0xff};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new XMLSerializer(out).serialize(new ByteArrayShell(data)).close();
        assertTrue(out.toString("UTF-8").contains("<string>AAEC/v8=</string>"));

        Object read = new XMLDeserializer(new ByteArrayInputStream(out.toByteArray())).deserialize();
        assertArrayEquals(data, ((ByteArrayShell) read).toByteArray());
    }

    /** Input that holds no object fails as a SerializationException. */
    @Test(expected = SerializationException.class)
    public void emptyInputFailsAsSerializationException() throws Exception {
        new XMLDeserializer(new ByteArrayInputStream(new byte[0])).deserialize();
    }
}
