package com.elrorio.util.reflection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;

import org.junit.Test;

public class MethodFinderRulesTest {

    static class Base {
        private void hidden(int a, int b) {}
        public void put(String key, Object value) {}
    }

    static class Child extends Base {
        public void put(String key) {}
    }

    private static UnaryPredicate<Method> named(final String name) {
        return new UnaryPredicate<Method>() {
            public boolean evaluate(Method method) {
                return method.getName().equals(name);
            }
        };
    }

    @Test
    public void findLooksThroughTheSuperclassesIncludingPrivateMethods() {
        Method hidden = MethodFinder.find(Child.class, named("hidden"));
        assertEquals(Base.class, hidden.getDeclaringClass());
        assertEquals(Child.class, MethodFinder.find(Child.class, named("put")).getDeclaringClass());
        assertNull(MethodFinder.find(Child.class, named("absent")));
    }

    @Test
    public void parameterListsMustHaveTheSameLength() {
        MethodFinder finder = new MethodFinder();
        finder.setObjectClass(Child.class);
        finder.setNamePattern("put");
        finder.setParameterTypes(new Class[] {String.class, Object.class});
        Method[] found = finder.execute();
        assertEquals(1, found.length);
        assertEquals(Base.class, found[0].getDeclaringClass());
    }
}
