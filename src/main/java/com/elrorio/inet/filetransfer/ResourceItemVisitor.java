package com.elrorio.inet.filetransfer;

import com.elrorio.util.EventContext;
import com.elrorio.util.VisitException;
import com.elrorio.util.Visitor;

public interface ResourceItemVisitor extends Visitor {
    void visitResourceItem(ResourceItem item, EventContext context) throws VisitException;
}
