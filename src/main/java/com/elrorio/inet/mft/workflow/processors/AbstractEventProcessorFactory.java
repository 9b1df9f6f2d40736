/*
 * Base class for factories that answer a CreateEventProcessorRequest. The constructor checks the
 * context is not null and binds the factory to it as the handler for that request type. handle
 * then sets a processor on the request only when the subclass's supports accepts the event class.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.workflow.CreateEventProcessorRequest;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public abstract class AbstractEventProcessorFactory implements CreateEventProcessorRequest.Handler {

    protected final EventContext context;

    protected AbstractEventProcessorFactory(EventContext context) {
        Assert.notNull(context);

        this.context = context;
        this.context.bind(CreateEventProcessorRequest.class, this);
    }

    @Override
    public void handle(CreateEventProcessorRequest request) {
        if (supports(request.getEventClass())) {
            // The request's domain is cast to Domain, so a domain of any other type throws
            // ClassCastException here. When supports returns false, the request is left untouched.
            request.setEventProcessor(createProcessor((Domain) request.getDomain()));
        }
    }

    protected abstract boolean supports(Class eventClass);
    protected abstract EventProcessor createProcessor(Domain domain);
}
