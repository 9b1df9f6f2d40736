package com.elrorio;

public class ObjectClassMapper extends Transform<Object, Class> {
    @Override
    public Class classOf(Object source) {
        return source != null? source.getClass(): null;
    }
}
