/*
 * Subscribes to AccountDeletedEvent on the given domain when constructed and passes each such
 * event to the inherited processEvent.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class AccountDeletedProcessor extends EventProcessor implements AccountDeletedEvent.Handler {

    public AccountDeletedProcessor(Domain domain) {
        super(domain);
        this.domain.bind(AccountDeletedEvent.class, this);
    }

    public void destroy() {
        // Undoes the constructor's bind using the same event class and the same instance.
        this.domain.unbind(AccountDeletedEvent.class, this);
    }

    @Override
    public void handle(AccountDeletedEvent event) {
        processEvent(event);
    }

}
