package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.NameFailure;

class ServerActionFilter implements NameFailure {

    final ServerApplication application;

    ServerActionFilter(ServerApplication application) {
        this.application = application;
    }

    public boolean accept(Class candidate) {
        return Action.class.isAssignableFrom(candidate);
    }
}
