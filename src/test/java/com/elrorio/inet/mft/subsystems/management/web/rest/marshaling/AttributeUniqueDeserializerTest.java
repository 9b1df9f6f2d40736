package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import org.junit.Test;

public class AttributeUniqueDeserializerTest {

    public interface Target {
    }

    public static class PlainTarget implements Target {
        public String name;
    }

    public static class HostTarget extends PlainTarget {
        public String host;
    }

    public static class PathTarget extends PlainTarget {
        public String path;
    }

    private static ObjectMapper mapper(boolean withDefault) {
        AttributeUniqueDeserializer<Target> deserializer = new AttributeUniqueDeserializer<>(Target.class);
        deserializer.register("host", HostTarget.class);
        deserializer.register("path", PathTarget.class);
        if (withDefault) {
            deserializer.registerDefault(PlainTarget.class);
        }
        return new ObjectMapper().registerModule(new SimpleModule().addDeserializer(Target.class, deserializer));
    }

    @Test
    public void picksTheClassByItsUniqueAttributeOrFallsBackToTheDefault() throws Exception {
        Target byPath = mapper(true).readValue("{\"name\":\"a\",\"path\":\"/in\"}", Target.class);
        assertEquals(PathTarget.class, byPath.getClass());
        assertEquals("/in", ((PathTarget) byPath).path);
        assertEquals("a", ((PathTarget) byPath).name);

        assertEquals(HostTarget.class, mapper(true).readValue("{\"host\":\"h\"}", Target.class).getClass());
        assertEquals(PlainTarget.class, mapper(true).readValue("{\"name\":\"b\"}", Target.class).getClass());
        assertNull(mapper(false).readValue("{\"name\":\"b\"}", Target.class));
    }
}
