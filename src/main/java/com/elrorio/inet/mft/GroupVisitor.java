package com.elrorio.inet.mft;

import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventVisitor;

public interface GroupVisitor extends EventVisitor {

    void visit(GroupVisitable event, EventContext context) throws EventException;
}
