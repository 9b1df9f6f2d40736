package com.elrorio.ftcl.ast;

public interface StringNodeVisitor extends ParseNode {

    void visit(StringNode node) throws Exception;
}
