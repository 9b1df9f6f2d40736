package com.elrorio.util.reflect;

import com.elrorio.util.combinator.Predicate;
import org.junit.Test;

import java.lang.reflect.Constructor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

public class ConstructorFinderTest {

    static class Target {
        Target() {
        }

        private Target(String name, int size) {
        }
    }

    private static Predicate<Constructor> parameters(final int count) {
        return new Predicate<Constructor>() {
            @Override
            public boolean test(Constructor value) {
                return value.getParameterTypes().length == count;
            }
        };
    }

    @Test
    public void findsTheFirstDeclaredConstructorThatMatches() {
        Constructor found = ConstructorFinder.findConstructor(Target.class, parameters(2));
        assertArrayEquals(new Class[]{String.class, int.class}, found.getParameterTypes());
        assertArrayEquals(new Class[0], new ConstructorFinder(parameters(0)).apply(Target.class).getParameterTypes());
    }

    @Test
    public void noMatchOrNoClassGivesNull() {
        assertNull(ConstructorFinder.findConstructor(Target.class, parameters(3)));
        assertNull(ConstructorFinder.findConstructor(null, parameters(0)));
    }
}
