package com.elrorio.ftcl.ast;

public interface IntegerValueNodeVisitor extends ParseNode {

    void visit(IntegerValueNode node) throws Exception;
}
