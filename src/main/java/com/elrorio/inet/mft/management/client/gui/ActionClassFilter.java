/*
 * Accepts a class only when its direct superclass is the workflow AbstractAction, so deeper
 * descendants and AbstractAction itself are rejected.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.ClassFilter;

class ActionClassFilter implements ClassFilter {

    private static final Class ACTION_CLASS = AbstractAction.class;

    public boolean accept(Class clazz) {
        Class superClass = clazz.getSuperclass();
        return ACTION_CLASS.equals(superClass);
    }

}
