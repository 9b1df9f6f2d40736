package com.elrorio.util.reflect;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class FieldValueReaderTest {

    static class Base {
        private String inherited = "from base";
    }

    static class Holder extends Base {
        private static int counter = 42;
        private final String secret;

        Holder(String secret) {
            this.secret = secret;
        }
    }

    @Test
    public void readsPrivateAndInheritedFields() throws Exception {
        Holder holder = new Holder("s3");
        assertEquals("s3", FieldValueReader.getFieldValueByName(holder, "secret"));
        assertEquals("from base", FieldValueReader.getFieldValueByName(holder, "inherited"));
        assertEquals("s3", new FieldValueReader<String>(new FieldNameMatcher("secret")).apply(holder));
    }

    @Test
    public void aClassTargetReadsStaticFields() throws Exception {
        assertEquals(Integer.valueOf(42), FieldValueReader.getFieldValueByName(Holder.class, "counter"));
    }

    @Test
    public void missingFieldsAreReported() throws Exception {
        try {
            FieldValueReader.getFieldValueByName(new Holder("x"), "absent");
            fail();
        } catch (ReflectionException expected) {
        }
        try {
            new FieldValueReader<Object>(new FieldNameMatcher("absent")).apply(new Holder("x"));
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(ReflectionException.class, expected.getCause().getClass());
        }
    }
}
