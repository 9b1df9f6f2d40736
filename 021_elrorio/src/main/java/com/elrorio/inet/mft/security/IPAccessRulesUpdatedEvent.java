/*
 * Domain event announcing a new set of IP access rules. The array must not be null and is stored
 * and returned as given, so handlers see the caller's own array. Dispatch calls
 * onIPAccessRulesUpdated on the handler.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class IPAccessRulesUpdatedEvent extends AbstractDomainEvent {

    private final IPAccessRule[] rules;

    public IPAccessRulesUpdatedEvent(EventContext context, IPAccessRule[] rules) {
        super(context);
        Assert.notNull(rules);
        this.rules = rules;
    }

    public IPAccessRule[] getRules() {
        return rules;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((IPAccessRulesUpdatedEventHandler) handler).onIPAccessRulesUpdated(this);
    }
}
