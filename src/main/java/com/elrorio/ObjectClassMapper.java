package com.elrorio;

public class ObjectClassMapper extends Transformer2<Object, Class> {

    @Override
    public Class transform(Object object) {
        return object != null ? object.getClass() : null;
    }
}
