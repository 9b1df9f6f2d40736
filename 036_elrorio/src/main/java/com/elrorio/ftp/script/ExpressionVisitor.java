package com.elrorio.ftp.script;

import com.elrorio.util.NodeVisitor;
import com.elrorio.util.VisitContext;
import com.elrorio.util.VisitException;

public interface ExpressionVisitor extends NodeVisitor {

    void visit(ExpressionNode expressionNode, VisitContext visitContext) throws VisitException;

}
