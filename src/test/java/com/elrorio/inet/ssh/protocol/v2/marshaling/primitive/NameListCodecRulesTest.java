package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class NameListCodecRulesTest {

    // Reading goes through IntCodec, whose stream helpers cannot initialize here, so only writing is tested.
    @Test
    public void aUtf8ListIsPrefixedWithItsByteLengthNotItsCharacterCount() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        NameListCodec.writeUtf8Value(Arrays.asList("\u00e9", "b"), out);
        assertArrayEquals(new byte[] {0, 0, 0, 4, (byte) 0xC3, (byte) 0xA9, ',', 'b'}, out.toByteArray());
    }
}
