package com.elrorio.util.serial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import org.junit.Test;

public class StringArraySerializerTest {

    @Test
    public void writesACountedListOfUtfStringsAndReadsItBack() throws IOException {
        StringArraySerializer serializer = new StringArraySerializer();
        String[] value = {"a", "", "\u00e9t\u00e9"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        serializer.write(value, out);

        assertArrayEquals(new byte[] {0, 0, 0, 3, 0, 1, 'a', 0, 0}, Arrays.copyOf(out.toByteArray(), 9));
        assertArrayEquals(value, serializer.read(new ByteArrayInputStream(out.toByteArray())));
    }

    @Test
    public void refusesANegativeCountAndTruncatedInput() {
        byte[][] inputs = {{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff}, {0, 0, 0, 2, 0, 1, 'a'}};
        for (byte[] input : inputs) {
            try {
                new StringArraySerializer().read(new ByteArrayInputStream(input));
                fail("must fail on " + Arrays.toString(input));
            } catch (IOException expected) {
            }
        }
    }
}
