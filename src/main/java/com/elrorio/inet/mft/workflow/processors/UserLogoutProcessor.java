/*
 * Receives user logout events for one domain and hands each to the inherited processEvent, staying
 * registered from construction until destroy.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class UserLogoutProcessor extends EventProcessor implements UserLogoutEvent.Handler {

    public UserLogoutProcessor(Domain domain) {
        super(domain);
        // Binding follows super so the inherited domain field is set.
        this.domain.bind(UserLogoutEvent.class, this);
    }

    public void destroy() {
        domain.unbind(UserLogoutEvent.class, this);
    }

    public void handle(UserLogoutEvent event) {
        processEvent(event);
    }
}
