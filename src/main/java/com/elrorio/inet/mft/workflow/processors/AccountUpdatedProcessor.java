/*
 * Subscribes to AccountUpdatedEvent on the given domain when constructed and forwards each such
 * event to the inherited processEvent.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class AccountUpdatedProcessor extends EventProcessor implements AccountUpdatedEvent.Handler {

    public AccountUpdatedProcessor(Domain domain) {
        super(domain);
        this.domain.bind(AccountUpdatedEvent.class, this);
    }

    public void destroy() {
        // Reverses the constructor's bind, using the same event class and the same instance.
        this.domain.unbind(AccountUpdatedEvent.class, this);
    }

    @Override
    public void handle(AccountUpdatedEvent event) {
        processEvent(event);
    }

}
