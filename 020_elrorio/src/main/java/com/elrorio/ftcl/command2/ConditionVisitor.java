package com.elrorio.ftcl.command2;

public interface ConditionVisitor extends CommandBase {
    void visit(ConditionNode command) throws Exception;
}
