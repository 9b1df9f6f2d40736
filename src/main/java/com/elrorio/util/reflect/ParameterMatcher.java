package com.elrorio.util.reflect;

import com.elrorio.util.combinator.Predicate;

import java.lang.reflect.Constructor;
import java.util.Collection;

/**
 * Stand-in written from its callers: matches a constructor whose parameter types are compatible
 * with the given types (see {@link PrimitiveTypes#isCompatible(Class[], Class[], boolean)}); a
 * {@code null} type matches any parameter unless the match is exact.
 */
public class ParameterMatcher extends Predicate<Constructor> {

    private final boolean exact;

    private final Class[] types;

    public ParameterMatcher(boolean exact, Class... types) {
        this.exact = exact;
        this.types = types;
    }

    public ParameterMatcher(boolean exact, Collection<Class> types) {
        this(exact, types.toArray(new Class[types.size()]));
    }

    @Override
    public boolean test(Constructor constructor) {
        return PrimitiveTypes.isCompatible(constructor.getParameterTypes(), types, exact);
    }
}
