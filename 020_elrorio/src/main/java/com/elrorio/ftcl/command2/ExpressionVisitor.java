package com.elrorio.ftcl.command2;

public interface ExpressionVisitor extends CommandBase {
    void visit(DeleteFileCommand command) throws Exception;
}
