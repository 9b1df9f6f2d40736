/*
 * Subscribes to CurrentTimeEvent on the given domain when constructed and forwards each such event
 * to the inherited processEvent.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class CurrentTimeProcessor extends EventProcessor implements CurrentTimeEvent.Handler {

    public CurrentTimeProcessor(Domain domain) {
        super(domain);
        this.domain.bind(CurrentTimeEvent.class, this);
    }

    public void destroy() {
        // Reverses the constructor's bind, using the same event class and the same instance.
        this.domain.unbind(CurrentTimeEvent.class, this);
    }

    @Override
    public void handle(CurrentTimeEvent event) {
        processEvent(event);
    }

}
