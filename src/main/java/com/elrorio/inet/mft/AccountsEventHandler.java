package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface AccountsEventHandler
    extends EventHandler{

    void handle9(AccountsEvent event);
}
