package com.elrorio.util;

import com.elrorio.util.reflect.ReflectionException;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class Instantiator2Test {

    static class Target {
        final String text;

        private Target() {
            this("default");
        }

        private Target(String text) {
            this.text = text;
        }
    }

    @Test
    public void createsInstancesThroughNonPublicConstructors() throws Exception {
        Target plain = Instantiator2.newInstance(Target.class);
        assertEquals("default", plain.text);
        Target withArg = Instantiator2.newInstance(Target.class, new Class[]{String.class}, "given");
        assertEquals("given", withArg.text);
        StringBuilder byName = Instantiator2.newInstanceByName("java.lang.StringBuilder");
        assertEquals(0, byName.length());
        Target evaluated = new Instantiator2<Target>(new Class[]{String.class}, new Object[]{"eval"}).evaluate(Target.class);
        assertEquals("eval", evaluated.text);
    }

    @Test
    public void failuresAreReportedAsReflectionOrIllegalArgumentExceptions() {
        try {
            Instantiator2.newInstance(Target.class, new Class[]{Integer.class}, 1);
            fail();
        } catch (ReflectionException expected) {
            assertTrue(expected.getCause() instanceof NoSuchMethodException);
        }
        try {
            Instantiator2.newInstanceByName("no.such.Type");
            fail();
        } catch (ReflectionException expected) {
            assertTrue(expected.getCause() instanceof ClassNotFoundException);
        }
        try {
            new Instantiator2<Object>().evaluate(Runnable.class);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getCause() instanceof ReflectionException);
        }
    }
}
