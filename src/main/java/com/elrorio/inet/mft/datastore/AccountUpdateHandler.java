package com.elrorio.inet.mft.datastore;

import com.elrorio.util.event.EventHandler;

public interface AccountUpdateHandler extends EventHandler {

    public void onAccountUpdate(AccountSaver event);
}
