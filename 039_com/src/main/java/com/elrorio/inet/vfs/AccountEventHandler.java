package com.elrorio.inet.vfs;

import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventSource;

public interface AccountEventHandler extends EventSource {

    public void handle(AccountEvent event, EventContext ctx) throws EventException;

}
