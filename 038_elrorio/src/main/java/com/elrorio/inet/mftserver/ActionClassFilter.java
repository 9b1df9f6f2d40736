package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.ClassFilter;

class ActionClassFilter implements ClassFilter {
    final  ApplicationFactory factory;

    ActionClassFilter(ApplicationFactory configuration) {
        this.factory = configuration;
    }

    @Override
    public boolean accept(Class clazz) {
        return Action.class.isAssignableFrom(clazz);
    }
}
