package com.elrorio.ftcl.command2;

public interface IfVisitor extends CommandBase {
    void visit(IfNode command) throws Exception;
}
