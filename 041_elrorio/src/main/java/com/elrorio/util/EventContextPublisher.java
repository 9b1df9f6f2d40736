package com.elrorio.util;

public class EventContextPublisher extends AbstractEventHandler<Event> {

    private final EventContext eventContext;

    public EventContextPublisher(EventContext eventContext) {
        this.eventContext = eventContext;
    }

    @Override
    public void handle(Event event) {
        try {
            eventContext.post(event);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
