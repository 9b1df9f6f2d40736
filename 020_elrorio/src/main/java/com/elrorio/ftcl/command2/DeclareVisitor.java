package com.elrorio.ftcl.command2;

public interface DeclareVisitor extends CommandBase {
    void visit(DeclareNode command) throws Exception;
}
