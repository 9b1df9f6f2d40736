package com.elrorio.inet.mft.workflow;

import com.elrorio.util.functor.UnaryProcedure;

import java.lang.reflect.Method;

class SetterKeyProcedure extends UnaryProcedure<Method> {
    final ActionContext context;

    SetterKeyProcedure(final ActionContext context) { this.context = context; }

    @Override
    public void evaluate(Method setter) {
        // strip the three-letter "set" prefix
        String key = setter.getName().substring(3);
        context.getParametersMap().put(key, null);
    }
}
