package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ReplyVisitor
    extends EventHandler
{

    void visit(StringArgumentCommand stringargumentcommand);
}
