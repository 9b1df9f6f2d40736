package com.elrorio.ftcl.command2;

import com.elrorio.ftcl.parser.DeleteLocalFileCommand;

public interface QueryVisitor extends CommandBase {
    void visit(DeleteLocalFileCommand command) throws Exception;
}
