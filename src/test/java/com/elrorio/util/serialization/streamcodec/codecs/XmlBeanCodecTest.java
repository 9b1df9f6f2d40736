package com.elrorio.util.serialization.streamcodec.codecs;

import com.elrorio.util.serialization.streamcodec.Codec;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class XmlBeanCodecTest {

    private final XmlBeanCodec codec = new XmlBeanCodec("list", ArrayList.class, Collections.emptyMap());

    @Test
    public void objectsOfTheBeanClassRoundTrip() throws Exception {
        ArrayList<String> value = new ArrayList<String>(Arrays.asList("a", "b"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.encode(value, out);
        assertEquals(value, codec.decode(new ByteArrayInputStream(out.toByteArray())));
    }

    @Test
    public void otherClassesAreRejectedBothWays() throws Exception {
        try {
            codec.encode(new Date(0), new ByteArrayOutputStream());
            fail();
        } catch (Codec.EncodingException expected) {
            assertEquals("Unsupported object type.", expected.getMessage());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new XmlBeanCodec("date", Date.class, Collections.emptyMap()).encode(new Date(0), out);
        try {
            codec.decode(new ByteArrayInputStream(out.toByteArray()));
            fail();
        } catch (Codec.DecodingException expected) {
            assertEquals("Unsupported object type.", expected.getMessage());
        }
    }
}
