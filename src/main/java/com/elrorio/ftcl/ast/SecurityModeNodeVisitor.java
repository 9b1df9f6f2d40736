package com.elrorio.ftcl.ast;

public interface SecurityModeNodeVisitor extends ParseNode {

    void visit(SecurityModeNode node) throws Exception;
}
