package com.elrorio.inet.mft;

import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventVisitor;

public interface ResourceVisitor extends EventVisitor {

    void visit(ResourceTarget event, EventContext context) throws EventException;
}
