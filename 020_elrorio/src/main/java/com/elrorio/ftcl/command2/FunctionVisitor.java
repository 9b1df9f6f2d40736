package com.elrorio.ftcl.command2;

public interface FunctionVisitor extends CommandBase {
    void visit(DisconnectCommand command) throws Exception;
}
