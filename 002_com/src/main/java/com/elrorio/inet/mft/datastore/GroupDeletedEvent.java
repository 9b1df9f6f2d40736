/*
 * Announces that a group was deleted and holds the non-null Group for handlers of this type. Each
 * handler receives the event through accept, which casts the handler to the nested Handler
 * interface and passes this event to it.
 */
package com.elrorio.inet.mft.datastore;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class GroupDeletedEvent extends AbstractDomainEvent {

    private final Group group;


    public GroupDeletedEvent(EventContext eventContext, Group group) {
        super(eventContext);
        Assert.notNull(group);
        this.group = group;
    }

    public Group getGroup() {
        return group;
    }

    /**
     * The name is read from the held group on every call rather than stored at construction.
     */
    public String getGroupName() {
        return group.getName();
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(GroupDeletedEvent event);
    }
}
