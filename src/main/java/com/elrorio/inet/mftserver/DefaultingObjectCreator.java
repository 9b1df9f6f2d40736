package com.elrorio.inet.mftserver;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.reflection.ObjectCreator;

class DefaultingObjectCreator extends UnaryFunction {

    final ApplicationFactory applicationFactory;

    final Object defaultValue;

    DefaultingObjectCreator(ApplicationFactory applicationFactory, Object value) {
        this.applicationFactory = applicationFactory;
        defaultValue = value;
    }

    public Object evaluate(Class type) {
        Object result;
        try {
            result = ObjectCreator.create(type);
        } catch (Exception exception) {
            result = defaultValue;
        }
        return result;
    }

    @Override
    public Object evaluate(Object o) {
        return evaluate((Class) o);
    }
}
