package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface ResponseVisitor extends EventHandler {
    void visit(NoArgCommand3 command);
}
