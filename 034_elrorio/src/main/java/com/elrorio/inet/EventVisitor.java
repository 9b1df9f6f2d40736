package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface EventVisitor extends EventHandler {

    void visit(VisitedEvent event);
}
