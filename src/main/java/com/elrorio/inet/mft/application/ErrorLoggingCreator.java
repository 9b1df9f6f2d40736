package com.elrorio.inet.mft.application;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.reflection.ObjectCreator;

class ErrorLoggingCreator extends UnaryFunction {

    final String errorMessage;
    final Object defaultValue;
    final ServerApplication application;

    ErrorLoggingCreator(ServerApplication application, String errorMessage, Object defaultValue) {
        this.application = application;
        this.errorMessage = errorMessage;
        this.defaultValue = defaultValue;
    }

    @Override
    public Object evaluate(final Object candidate) {
        try {
            return ObjectCreator.create((Class) candidate);
        } catch (final Exception ex) {
            application.logError(errorMessage, ex);
        }
        return defaultValue;
    }
}
