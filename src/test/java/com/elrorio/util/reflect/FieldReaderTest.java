package com.elrorio.util.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FieldReaderTest {

    static class Base {
        private final String secret = "base";
        private static final int LIMIT = 7;
    }

    static class Derived extends Base {
        private final int count = 3;
    }

    @Test
    public void readsPrivateFieldsOfTheClassAndItsSuperclassesAndStaticsThroughTheClass() throws Exception {
        assertEquals(Integer.valueOf(3), FieldReader.readField(new Derived(), "count"));
        assertEquals("base", FieldReader.readField(new Derived(), "secret"));
        assertEquals(Integer.valueOf(7), FieldReader.readField(Base.class, "LIMIT"));
        assertEquals("base", new FieldReader<String>(new FieldNameMatcher("secret")).map(new Derived()));
    }

    @Test
    public void aMissingFieldFailsAsReflectionExceptionOrIllegalArgument() {
        try {
            FieldReader.readField(new Derived(), "absent");
            fail("no such field");
        } catch (ReflectionException expected) {
        }
        try {
            new FieldReader<Object>(new FieldNameMatcher("absent")).map(new Derived());
            fail("no such field");
        } catch (IllegalArgumentException expected) {
        }
    }
}
