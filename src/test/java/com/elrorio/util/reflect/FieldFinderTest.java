package com.elrorio.util.reflect;

import com.elrorio.util.combinator.Predicate;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FieldFinderTest {

    static class Base {
        private int shared;
        private String baseOnly;
    }

    static class Derived extends Base {
        private long shared;
    }

    @Test
    public void ownFieldsComeBeforeInheritedOnes() {
        Field shared = FieldFinder.findField(Derived.class, new FieldNameMatcher("shared"));
        assertEquals(Derived.class, shared.getDeclaringClass());
        assertEquals(long.class, shared.getType());

        Field inherited = new FieldFinder(new FieldNameMatcher("baseOnly")).apply(Derived.class);
        assertEquals(Base.class, inherited.getDeclaringClass());
    }

    @Test
    public void searchEndsWithNullAboveObject() {
        assertNull(FieldFinder.findField(Derived.class, new FieldNameMatcher("absent")));
        assertNull(FieldFinder.findField(Derived.class, new Predicate<Field>() {
            @Override
            public boolean test(Field value) {
                return false;
            }
        }));
    }
}
