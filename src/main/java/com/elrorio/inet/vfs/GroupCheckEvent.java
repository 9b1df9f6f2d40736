package com.elrorio.inet.vfs;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class GroupCheckEvent extends AbstractEvent {

    private final Group group;

    public GroupCheckEvent(EventContext context, Group group) {
        super(context);
        this.group = group;
    }

    public Group getGroup() {
        return group;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public GroupCheckEvent complete() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((GroupCheckHandler) handler).onGroupCheck(this);
    }
}
