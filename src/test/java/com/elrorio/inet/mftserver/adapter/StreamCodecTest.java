package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/** Stored records: encrypted under the record's key, read back only under that key; plain JSON read as it is. */
public class StreamCodecTest {

    private static final byte[] RECORD =
            "[\"trigger\",{\"name\":\"nightly upload\",\"enabled\":true}]".getBytes(StandardCharsets.UTF_8);

    @Test
    public void encodedRecordDecodesUnderItsKey() throws IOException {
        byte[] stored = StreamCodec.encode(RECORD, "trigger-7");

        assertFalse(Arrays.equals(RECORD, Arrays.copyOfRange(stored, 16, stored.length)));
        assertArrayEquals(RECORD, StreamCodec.decode(stored, "trigger-7"));
    }

    @Test
    public void anotherKeyDoesNotGiveTheRecordBack() throws IOException {
        byte[] stored = StreamCodec.encode(RECORD, "trigger-7");
        try {
            byte[] read = StreamCodec.decode(stored, "trigger-8");
            assertFalse(Arrays.equals(RECORD, read));
        } catch (IOException expected) {
            // bad padding under the wrong key
        }
    }

    @Test
    public void plainJsonRecordIsReadAsItIs() throws IOException {
        byte[] plain = "{\"name\":\"nightly upload\"}".getBytes(StandardCharsets.UTF_8);

        assertSame(plain, StreamCodec.decode(plain, "trigger-7"));
    }
}
