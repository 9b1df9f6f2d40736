package com.elrorio.inet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;

import org.junit.Test;

public class BooleanCodecTest {

    @Test
    public void writesYesNoFlagsAndReadsThemBack() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BooleanCodec.writeFlag(true, out);
        BooleanCodec.writeFlag(false, out);
        assertEquals("YN", out.toString("US-ASCII"));

        ByteArrayInputStream in = new ByteArrayInputStream(new byte[] {'Y', 'N', 'y'});
        assertTrue(BooleanCodec.readFlag(in));
        assertFalse(BooleanCodec.readFlag(in));
        assertFalse(BooleanCodec.readFlag(in));
        try {
            BooleanCodec.readFlag(in);
            fail();
        } catch (EOFException expected) {
        }
    }
}
