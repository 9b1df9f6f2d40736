package com.elrorio.ftcl.ast;

public interface OptionNodeVisitor extends ParseNode {

    void visit(OptionNode node) throws Exception;
}
