package com.elrorio.inet.filetransfer;

import com.elrorio.util.EventContext;
import com.elrorio.util.VisitException;
import com.elrorio.util.Visitor;

public interface GroupItemVisitor extends Visitor {
    void visitGroupItem(GroupItem item, EventContext context) throws VisitException;
}
