/*
 * Hands GroupDeletedEvent instances from a Domain to the shared EventProcessor logic. Construction
 * binds the instance, handle forwards to processEvent, and destroy removes the binding.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class GroupDeletedProcessor extends EventProcessor implements GroupDeletedEvent.Handler {
    public GroupDeletedProcessor(Domain domain) {
        super(domain);
        this.domain.bind(GroupDeletedEvent.class, this);
    }

    @Override public void destroy() {
        // Must mirror the constructor's bind call, same class and same instance, to remove this
        // processor's registration.
        domain.unbind(GroupDeletedEvent.class, this);
    }

    public void handle(GroupDeletedEvent event) {
        processEvent(event);
    }

}
