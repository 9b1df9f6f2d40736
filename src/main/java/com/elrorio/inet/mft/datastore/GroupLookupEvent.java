package com.elrorio.inet.mft.datastore;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class GroupLookupEvent extends AbstractEvent {

    private final String groupName;
    private Group group;

    public GroupLookupEvent(EventContext context, String groupName) {
        super(context);
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        Assert.notNull(group);
        this.group = group;
        setHandled();
    }

    public GroupLookupEvent dispatch() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((GroupLookupHandler) handler).onGroupLookup(this);
    }
}
