package com.elrorio.inet.mft;

import com.elrorio.util.EventContext;
import com.elrorio.util.VisitException;
import com.elrorio.util.Visitor;

public interface PayloadVisitor extends Visitor {

    void visit(Payload payload, EventContext context) throws VisitException;
}
