package com.elrorio.util;

public class EventContextPublisher extends AbstractEventListener<ScanEvent> {

    private final EventContext eventContext;

    public EventContextPublisher(EventContext eventContext) {
        this.eventContext = eventContext;
    }

    @Override
    public void publish(ScanEvent event) {
        try {
            eventContext.post(event);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
