package com.elrorio.ftcl.ast;

public interface IntegerNodeVisitor extends ParseNode {

    void visit(IntegerNode node) throws Exception;
}
