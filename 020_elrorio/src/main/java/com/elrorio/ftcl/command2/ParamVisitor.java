package com.elrorio.ftcl.command2;

import com.elrorio.ftcl.parser.DeleteLocalDirCommand;

public interface ParamVisitor extends CommandBase {
    void visit(DeleteLocalDirCommand command) throws Exception;
}
