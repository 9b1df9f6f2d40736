package com.elrorio.ftcl.command2;

public interface QueryVisitor extends CommandBase {
    void visit(DeleteLocalFileCommand command) throws Exception;
}
