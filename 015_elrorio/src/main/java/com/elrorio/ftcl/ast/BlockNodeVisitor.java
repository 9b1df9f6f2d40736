package com.elrorio.ftcl.ast;

public interface BlockNodeVisitor extends ParseNode {

    void visit(BlockNode node) throws Exception;
}
