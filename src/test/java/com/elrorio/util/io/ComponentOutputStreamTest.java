package com.elrorio.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;

public class ComponentOutputStreamTest {

    private static final OutputStream BROKEN = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            throw new IOException("disk full");
        }
    };

    @Test
    public void copiesEveryWriteToAllStreamsAndFailsOnlyForStreamsThatMayNotFail() throws Exception {
        ByteArrayOutputStream first = new ByteArrayOutputStream();
        ByteArrayOutputStream second = new ByteArrayOutputStream();
        OutputStream out = new ComponentOutputStream(new ComponentOutputStream.Entry(first, false),
                new ComponentOutputStream.Entry(BROKEN, true), new ComponentOutputStream.Entry(second, false));
        out.write('a');
        out.write("bcd".getBytes(), 1, 2);
        assertEquals("acd", first.toString());
        assertEquals("acd", second.toString());

        OutputStream strict = new ComponentOutputStream(new ComponentOutputStream.Entry(BROKEN, false));
        try {
            strict.write('x');
            fail();
        } catch (IOException expected) {
            assertEquals("disk full", expected.getMessage());
        }
    }
}
