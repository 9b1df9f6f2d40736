package com.elrorio.ftcl.command2;

public interface GotoVisitor extends CommandBase {
    void visit(DownloadDirCommand command) throws Exception;
}
