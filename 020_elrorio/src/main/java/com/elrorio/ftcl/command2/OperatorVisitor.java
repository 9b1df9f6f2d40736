package com.elrorio.ftcl.command2;

import com.elrorio.ftcl.parser.MakeLocalDirCommand;

public interface OperatorVisitor extends CommandBase {
    void visit(MakeLocalDirCommand command) throws Exception;
}
