package com.elrorio.ftcl.command2;

public interface CallVisitor extends CommandBase {
    void visit(CallNode command) throws Exception;
}
