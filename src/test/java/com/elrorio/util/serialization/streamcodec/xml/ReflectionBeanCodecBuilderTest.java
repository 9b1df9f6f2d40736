package com.elrorio.util.serialization.streamcodec.xml;

import com.elrorio.util.serialization.streamcodec.codecs.ReflectionBeanCodec;
import com.elrorio.util.serialization.streamcodec.codecs.XmlBeanCodec;
import com.elrorio.util.serialization.xml.sax.Builder;
import org.junit.Test;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ReflectionBeanCodecBuilderTest {

    private static final XmlBeanCodec TIME_CODEC = new XmlBeanCodec("time", Long.class, Collections.emptyMap());

    /** Sub-builder for one property: yields an entry naming the property from the element text. */
    private static class PropertyBuilder extends DataCodecBuilder {
        PropertyBuilder() {
            super("converter");
        }

        @Override
        public void dataStart(String elementName, Map attributes) throws Builder.InvalidDataException {
            super.dataStart(elementName, attributes);
            entry.setCodec(TIME_CODEC);
        }
    }

    private static Map<String, String> attributes(String beanClass) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("CLASS", beanClass);
        return attributes;
    }

    @Test
    public void buildsACodecForTheNamedClassWithThePropertyCodecsInOrder() throws Exception {
        ReflectionBeanCodecBuilder builder = new ReflectionBeanCodecBuilder("bean", (element, map) -> new PropertyBuilder(), "class");
        assertFalse(builder.isCompleted());
        builder.dataStart("bean", attributes("java.util.Date"));
        builder.dataStart("property", Collections.emptyMap());
        builder.data(" time ");
        builder.dataEnd("property");
        builder.dataEnd("bean");

        assertTrue(builder.isCompleted());
        ReflectionBeanCodec codec = (ReflectionBeanCodec) builder.getResult();
        assertEquals("bean", codec.getName());
        assertSame(Date.class, codec.getBeanClass());
        assertEquals(Collections.singletonMap("time", TIME_CODEC), codec.getPropertyCodecs());
    }

    @Test
    public void unknownBeanClassIsInvalidDataAndNoResultIsGiven() throws Exception {
        ReflectionBeanCodecBuilder builder = new ReflectionBeanCodecBuilder("bean", (element, map) -> new PropertyBuilder(), "class");
        try {
            builder.dataStart("bean", attributes("no.such.Bean"));
            fail();
        } catch (Builder.InvalidDataException expected) {
            assertTrue(expected.getCause() instanceof ClassNotFoundException);
        }
        try {
            builder.getResult();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
