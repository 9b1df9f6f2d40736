package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface AccountUpdateEventHandler extends EventHandler {

    void handle(AccountUpdateRequest request);

}
