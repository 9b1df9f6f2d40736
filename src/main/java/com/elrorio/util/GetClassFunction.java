package com.elrorio.util;

/**
 * Invokes {@code Object.getClass()}.
 */
public class GetClassFunction extends Transformer<Object, Class> {

    @Override
    public Class evaluate(Object instance) {
        return instance != null ? instance.getClass() : null;
    }
}
