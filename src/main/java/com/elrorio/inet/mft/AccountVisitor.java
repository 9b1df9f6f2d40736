package com.elrorio.inet.mft;

import com.elrorio.util.EventContext;
import com.elrorio.util.VisitException;
import com.elrorio.util.Visitor;

public interface AccountVisitor extends Visitor {

    void visit(AccountVisitable path, EventContext context) throws VisitException;
}
