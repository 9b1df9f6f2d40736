package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface AddressVisitor extends EventHandler {
    void visit(PortCommand command);
}
