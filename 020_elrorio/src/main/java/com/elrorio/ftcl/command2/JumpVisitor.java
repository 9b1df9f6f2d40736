package com.elrorio.ftcl.command2;

public interface JumpVisitor extends CommandBase {
    void visit(DownloadCommand command) throws Exception;
}
