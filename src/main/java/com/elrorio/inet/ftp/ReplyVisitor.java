package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface ReplyVisitor extends EventHandler {
    void visit(ArgRequest rc);
}
