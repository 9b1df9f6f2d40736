package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface StateVisitor
    extends EventHandler
{

    void visit(StringValueEvent stringvalueevent);
}
