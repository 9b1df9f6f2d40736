package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface EventVisitor extends EventHandler {
    void visit(ArgumentCommand3 command);
}
