package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class EmptyRequest implements Request<CommandHandler> {
    public boolean accept(CommandHandler handler, EventContext context) throws RequestException {
        handler.processCommand(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {
    }
}
