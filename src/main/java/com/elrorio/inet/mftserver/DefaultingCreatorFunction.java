package com.elrorio.inet.mftserver;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.reflection.ObjectCreator;

class DefaultingCreatorFunction extends UnaryFunction {
    final Object defaultValue;
    final ApplicationFactory applicationFactory;

    DefaultingCreatorFunction(ApplicationFactory applicationFactory,
                              Object defaultValue) {
        this.applicationFactory = applicationFactory;
        this.defaultValue = defaultValue;
    }

    public Object evaluate(Class type) {
        try {
            return ObjectCreator.create(type);
        }
        catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public Object evaluate(Object value) {
        return evaluate((Class) value);
    }
}
