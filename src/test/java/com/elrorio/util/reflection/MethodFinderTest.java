package com.elrorio.util.reflection;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class MethodFinderTest {

    public static class Bean {
        public void setName(String name) {}
        public void setName(Object name) {}
        public void setSize(int size) {}
        public void set(String value) {}
        public String getName() { return null; }
        public boolean getActive() { return false; }
        public boolean isHidden() { return false; }
        public Boolean isBoxed() { return null; }
        public String target() { return null; }
    }

    private static Set<String> names(Method[] methods) {
        Set<String> names = new TreeSet<String>();
        for (Method method : methods) {
            names.add(method.getName() + "(" + (method.getParameterTypes().length == 1
                    ? method.getParameterTypes()[0].getSimpleName() : "") + ")");
        }
        return names;
    }

    @Test
    public void findsSettersByExactParameterType() {
        assertEquals("[setName(String)]", names(MethodFinder.findSetters(Bean.class, String.class)).toString());
        assertEquals("[setName(Object), setName(String), setSize(int)]",
                names(MethodFinder.findSetters(Bean.class, null)).toString());
    }

    @Test
    public void findsGettersByExactReturnTypeAddingIsMethodsForPrimitiveBoolean() {
        assertEquals("[getName()]", names(MethodFinder.findGetters(Bean.class, String.class)).toString());
        assertEquals("[getActive(), isHidden()]", names(MethodFinder.findGetters(Bean.class, boolean.class)).toString());
        assertEquals("[]", names(MethodFinder.findGetters(Bean.class, Boolean.class)).toString());
    }
}
