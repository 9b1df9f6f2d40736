package com.elrorio.ftcl.ast;

public interface ValueNodeVisitor extends ParseNode {

    void visit(ValueNode node) throws Exception;
}
