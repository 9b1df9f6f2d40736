package com.elrorio.inet.mft;

import com.elrorio.util.EventContext;
import com.elrorio.util.VisitException;
import com.elrorio.util.Visitor;

public interface FolderScopeVisitor extends Visitor {

    void visit(FolderScope folderScope, EventContext t) throws VisitException;

}
