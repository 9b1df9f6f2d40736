package com.elrorio.ftcl.command2;

public interface AssignVisitor extends CommandBase {
    void visit(UploadResumableCommand command) throws Exception;
}
