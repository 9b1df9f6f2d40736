package com.elrorio.ftcl.command2;

public interface NumberVisitor extends CommandBase {
    void visit(CopyLocalCommand command) throws Exception;
}
