package com.elrorio.inet.vfs;

import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventSource;

public interface AccountRequestHandler extends EventSource {

    public void handle(AccountRequest event, EventContext ctx) throws EventException;

}
