package com.elrorio.ftcl.ast;

public interface CommandNodeVisitor extends ParseNode {

    void visit(CommandNode node) throws Exception;
}
