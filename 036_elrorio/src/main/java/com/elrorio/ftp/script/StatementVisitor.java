package com.elrorio.ftp.script;

import com.elrorio.util.NodeVisitor;
import com.elrorio.util.VisitContext;
import com.elrorio.util.VisitException;

public interface StatementVisitor extends NodeVisitor {

    void visit(StatementNode statementNode, VisitContext visitContext) throws VisitException;

}
