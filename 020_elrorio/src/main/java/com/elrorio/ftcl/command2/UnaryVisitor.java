package com.elrorio.ftcl.command2;

public interface UnaryVisitor extends CommandBase {
    void visit(RenameLocalCommand command) throws Exception;
}
