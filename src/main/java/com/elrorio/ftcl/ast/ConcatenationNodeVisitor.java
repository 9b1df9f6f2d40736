package com.elrorio.ftcl.ast;

public interface ConcatenationNodeVisitor extends ParseNode {

    void visit(ConcatenationNode node) throws Exception;
}
