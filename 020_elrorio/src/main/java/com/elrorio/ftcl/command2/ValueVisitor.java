package com.elrorio.ftcl.command2;

public interface ValueVisitor extends CommandBase {
    void visit(DeleteRemoteContentsCommand command) throws Exception;
}
