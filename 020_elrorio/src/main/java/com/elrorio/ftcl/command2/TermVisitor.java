package com.elrorio.ftcl.command2;

public interface TermVisitor extends CommandBase {
    void visit(DeleteMatchingCommand command) throws Exception;
}
