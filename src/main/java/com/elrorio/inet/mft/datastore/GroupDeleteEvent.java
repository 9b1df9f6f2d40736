package com.elrorio.inet.mft.datastore;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class GroupDeleteEvent extends AbstractEvent {

    private final String groupName;

    public GroupDeleteEvent(EventContext context, String groupName) {
        super(context);
        Assert.notNull(groupName);
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public GroupDeleteEvent dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((GroupDeleteHandler) handler).handleGroupDelete(this);
    }
}
