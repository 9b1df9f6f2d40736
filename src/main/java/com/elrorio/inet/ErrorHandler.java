package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ErrorHandler extends EventHandler {

    public void visitReply(NameOnlyCommand command);
}
