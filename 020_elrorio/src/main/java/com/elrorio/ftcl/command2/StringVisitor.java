package com.elrorio.ftcl.command2;

public interface StringVisitor extends CommandBase {
    void visit(MoveLocalCommand command) throws Exception;
}
