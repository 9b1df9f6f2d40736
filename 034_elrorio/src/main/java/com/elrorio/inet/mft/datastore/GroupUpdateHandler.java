package com.elrorio.inet.mft.datastore;

import com.elrorio.util.event.EventHandler;

public interface GroupUpdateHandler extends EventHandler {

    public void onGroupUpdate(GroupUpdateEvent event);
}
