package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.util.reflection.ReflectionException;
import java.util.ArrayList;
import org.junit.Test;

public class ConstructorInvokerTest {

    static final class Hidden {
        final String text;

        private Hidden() {
            this("default");
        }

        private Hidden(String text) {
            this.text = text;
        }
    }

    @Test
    public void createsInstancesThroughNonPublicConstructors() throws Exception {
        Hidden plain = ConstructorInvoker.newInstance(Hidden.class);
        assertEquals("default", plain.text);
        Hidden given = ConstructorInvoker.newInstance(Hidden.class, new Class[] {String.class}, "given");
        assertEquals("given", given.text);
        assertTrue(ConstructorInvoker.newInstanceByName("java.util.ArrayList") instanceof ArrayList);

        Hidden evaluated = new ConstructorInvoker<Hidden>(new Class[] {String.class}, new Object[] {"e"})
                .evaluate(Hidden.class);
        assertEquals("e", evaluated.text);
        assertEquals("default", new ConstructorInvoker<Hidden>().evaluate(Hidden.class).text);
    }

    @Test
    public void failuresAreWrapped() {
        try {
            ConstructorInvoker.newInstance(Hidden.class, new Class[] {Integer.class}, 1);
            fail();
        } catch (ReflectionException expected) {
        }
        try {
            ConstructorInvoker.newInstanceByName("com.elrorio.util.NoSuchClassHere");
            fail();
        } catch (ReflectionException expected) {
            assertTrue(expected.getCause() instanceof ClassNotFoundException);
        }
        try {
            new ConstructorInvoker<Object>().evaluate(Runnable.class);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getCause() instanceof ReflectionException);
        }
    }
}
