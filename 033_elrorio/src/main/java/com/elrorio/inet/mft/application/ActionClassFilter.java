package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.NameFailure;

public class ActionClassFilter implements NameFailure {

    private static final Class actionType = Action.class;

    public boolean accept(Class candidate) {
        return actionType.isAssignableFrom(candidate);
    }
}
