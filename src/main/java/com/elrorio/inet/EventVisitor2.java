package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface EventVisitor2 extends EventHandler {

    void visit(EnvRequest event);
}
