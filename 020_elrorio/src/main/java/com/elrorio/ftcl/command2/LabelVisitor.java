package com.elrorio.ftcl.command2;

public interface LabelVisitor extends CommandBase {
    void visit(LabelNode command) throws Exception;
}
