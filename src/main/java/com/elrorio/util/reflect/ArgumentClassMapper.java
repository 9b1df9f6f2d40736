package com.elrorio.util.reflect;

import com.elrorio.util.combinator.Transform;

/**
 * Stand-in written from its callers: maps an argument to its class, {@code null} to {@code null}
 * (which a {@link ParameterMatcher} that is not exact lets match any parameter type).
 */
public class ArgumentClassMapper extends Transform<Object, Class> {

    @Override
    public Class apply(Object argument) {
        return argument != null ? argument.getClass() : null;
    }
}
