package com.elrorio.ftcl.ast;

public interface ArgumentNodeVisitor extends ParseNode {

    void visit(ArgumentNode node) throws Exception;
}
