package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface EventVisitor extends EventHandler {

    public void visit(EnvEvent event);
}
