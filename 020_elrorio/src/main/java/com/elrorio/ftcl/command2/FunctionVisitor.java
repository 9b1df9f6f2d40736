package com.elrorio.ftcl.command2;

import com.elrorio.ftcl.parser.DisconnectCommand;

public interface FunctionVisitor extends CommandBase {
    void visit(DisconnectCommand command) throws Exception;
}
