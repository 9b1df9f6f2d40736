package com.elrorio.inet.mft.datastore;

import com.elrorio.util.event.EventHandler;

public interface GroupLookupHandler extends EventHandler {

    public void onGroupLookup(GroupLookupEvent event);
}
