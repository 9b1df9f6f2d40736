package com.elrorio.ftcl.ast;

public interface StatementVisitor extends ParseNode {
    void visit(DeclarationNode declarationNode) throws Exception;
}
