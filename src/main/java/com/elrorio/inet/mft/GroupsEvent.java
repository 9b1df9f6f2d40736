package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * Requests groups from the event handlers.
 */
public final class GroupsEvent extends AbstractEvent
{

    private Group[] groups;

    public GroupsEvent(EventContext context)
    {
        super(context);
    }

    public Group[] getGroups()
    {
        return groups;
    }

    public void setGroups(Group[] groups)
    {
        Assert.notNull(groups);
        this.groups = groups;
        setHandled();
    }

    public GroupsEvent dispatch()
            throws HandleException
    {
        iterateHandlers();
        assertHandled();
        return this;
    }

    protected void accept(EventHandler handler)
    {
        ((GroupUpdateListener)handler).handle(this);
    }

}
