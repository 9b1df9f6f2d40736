package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.ClassFilter;

public class AbstractActionClassFilter implements ClassFilter {

    private static final Class abstractActionClass = AbstractAction.class;

    public boolean accept(Class aClass) {
        Class superclass = aClass.getSuperclass();
        return abstractActionClass.equals(superclass);
    }

}
