package com.elrorio.ftcl.command2;

import com.elrorio.ftcl.parser.DownloadDirCommand;

public interface GotoVisitor extends CommandBase {
    void visit(DownloadDirCommand command) throws Exception;
}
