/*
 * Subscribes to AccountDisabledEvent on the given domain when constructed and hands each received
 * event to the inherited processEvent.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class AccountDisabledProcessor extends EventProcessor implements AccountDisabledEvent.Handler {

    public AccountDisabledProcessor(Domain domain) {
        super(domain);
        this.domain.bind(AccountDisabledEvent.class, this);
    }

    public void destroy() {
        // Reverses the constructor's bind, using the same event class and the same instance.
        this.domain.unbind(AccountDisabledEvent.class, this);
    }

    @Override
    public void handle(AccountDisabledEvent event) {
        processEvent(event);
    }

}
