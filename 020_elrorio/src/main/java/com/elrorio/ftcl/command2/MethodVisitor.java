package com.elrorio.ftcl.command2;

public interface MethodVisitor extends CommandBase {
    void visit(ChangeLocalDirCommand command) throws Exception;
}
