package com.elrorio.ftcl.command2;

public interface OperatorVisitor extends CommandBase {
    void visit(MakeLocalDirCommand command) throws Exception;
}
