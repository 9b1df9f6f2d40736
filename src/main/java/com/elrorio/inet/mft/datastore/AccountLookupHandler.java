package com.elrorio.inet.mft.datastore;

import com.elrorio.util.event.EventHandler;

public interface AccountLookupHandler extends EventHandler {

    public void onAccountLookup(AccountLookupEvent event);
}
