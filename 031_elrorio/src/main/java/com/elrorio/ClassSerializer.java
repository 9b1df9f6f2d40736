package com.elrorio;

public class ClassSerializer<T> extends AbstractSerializer<T, Class> {
    public ClassSerializer(Class klass) {
        super(new DefaultCodec<>(), klass);
    }
}
