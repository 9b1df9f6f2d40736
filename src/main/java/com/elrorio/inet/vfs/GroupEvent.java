package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class GroupEvent extends AbstractEvent {

    private Group group;

    public GroupEvent(EventContext context) {
        super(context);
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        Assert.notNull(group);
        this.group = group;
        setHandled();
    }

    public GroupEvent complete() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((GroupHandler) handler).onGroupRequest(this);
    }
}
