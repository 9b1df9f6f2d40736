package com.elrorio.ftcl.command2;

public interface ParamVisitor extends CommandBase {
    void visit(DeleteLocalDirCommand command) throws Exception;
}
