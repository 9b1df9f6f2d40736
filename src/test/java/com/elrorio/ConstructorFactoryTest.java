package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ConstructorFactoryTest {

    static class Point {
        final String text;

        private Point() {
            this("origin");
        }

        Point(String text) {
            this.text = text;
        }
    }

    @Test
    public void createsInstancesThroughAnyDeclaredConstructor() throws Exception {
        Point origin = ConstructorFactory.newInstance(Point.class);
        assertEquals("origin", origin.text);
        Point named = ConstructorFactory.newInstanceWithTypes(Point.class, new Class[] {String.class}, "p1");
        assertEquals("p1", named.text);
        StringBuilder built = ConstructorFactory.newInstanceByName("java.lang.StringBuilder");
        assertEquals(0, built.length());
        Point transformed = new ConstructorFactory<Point>(new Class[] {String.class}, new Object[] {"p2"})
                .transform(Point.class);
        assertEquals("p2", transformed.text);
    }

    @Test
    public void wrapsEveryReflectionFailure() {
        try {
            ConstructorFactory.newInstanceByName("no.such.Type");
            fail("unknown class accepted");
        } catch (ReflectiveException expected) {
            assertTrue(expected.getCause() instanceof ClassNotFoundException);
        }
        try {
            ConstructorFactory.newInstanceWithTypes(Point.class, new Class[] {Integer.class}, 1);
            fail("missing constructor accepted");
        } catch (ReflectiveException expected) {
            assertTrue(expected.getCause() instanceof NoSuchMethodException);
        }
        try {
            new ConstructorFactory<Object>().transform(Runnable.class);
            fail("interface instantiated");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getCause() instanceof ReflectiveException);
        }
    }
}
