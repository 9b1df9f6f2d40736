/*
 * Sends GroupUpdatedEvent instances raised on a Domain into the inherited processEvent. The
 * constructor binds the instance as handler, and destroy unbinds it.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class GroupUpdatedProcessor extends EventProcessor implements GroupUpdatedEvent.Handler {
    public GroupUpdatedProcessor(Domain domain) {
        super(domain);
        this.domain.bind(GroupUpdatedEvent.class, this);
    }

    @Override public void destroy() {
        // Undoes the constructor's registration; without this call the domain keeps delivering
        // events to the instance.
        domain.unbind(GroupUpdatedEvent.class, this);
    }

    public void handle(GroupUpdatedEvent event) {
        processEvent(event);
    }

}
