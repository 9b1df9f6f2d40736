package com.elrorio.util.serialization.binary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.elrorio.util.serialization.SerializationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;

public class BinarySerializerTest {

    /** Writes strings for the test; the built registry holds only Object[]. */
    private static final class TextEntry implements BinarySerializerEntry {
        public Class getSupportedClass() {
            return String.class;
        }

        public void serialize(Object value, OutputStream out) throws IOException {
            StringSerializer.serialize((String) value, out);
        }

        public Object deserialize(InputStream in) {
            throw new UnsupportedOperationException();
        }
    }

    /** Each object goes out as its class name and then its entry's payload; Object[] writes its count then each element so. */
    @Test
    public void objectsCarryTheirClassName() throws IOException {
        BinarySerializer.registerSerializer(new TextEntry());
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new BinarySerializerFactory().getSerializer(out).serialize(new Object[]{"a", new Object[0]});

            ByteArrayOutputStream expected = new ByteArrayOutputStream();
            StringSerializer.serialize("[Ljava.lang.Object;", expected);
            IntSerializer.serialize(2, expected);
            StringSerializer.serialize("java.lang.String", expected);
            StringSerializer.serialize("a", expected);
            StringSerializer.serialize("[Ljava.lang.Object;", expected);
            IntSerializer.serialize(0, expected);
            assertArrayEquals(expected.toByteArray(), out.toByteArray());
        } finally {
            BinarySerializer.unregisterSerializer(String.class);
        }
    }

    /** The registry matches the exact class only, so a type without its own entry fails with SerializationException. */
    @Test
    public void unregisteredClassIsRejected() throws IOException {
        for (Object value : new Object[]{Integer.valueOf(1), new String[]{"x"}}) {
            try {
                new BinarySerializer(new ByteArrayOutputStream()).serialize(value);
                fail(value.getClass() + " has no entry");
            } catch (SerializationException expected) {
            }
        }
    }
}
