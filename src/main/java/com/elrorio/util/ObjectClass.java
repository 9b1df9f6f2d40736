package com.elrorio.util;

public class ObjectClass extends Evaluator<Object, Class> {

    @Override
    public Class evaluate(Object object) {
        return object != null ? object.getClass() : null;
    }
}
