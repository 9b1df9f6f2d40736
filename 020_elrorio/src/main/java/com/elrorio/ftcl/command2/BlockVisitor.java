package com.elrorio.ftcl.command2;

public interface BlockVisitor extends CommandBase {
    void visit(BlockNode command) throws Exception;
}
