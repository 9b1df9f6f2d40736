package com.elrorio.ftcl.ast;

public interface ExpressionVisitor extends ParseNode {

    void visit(SelectWrapper selectWrapper) throws Exception;
}
