package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ResultVisitor extends EventHandler {

    void visit(TextEvent result);
}
