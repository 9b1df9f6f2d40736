package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

public class EventDispatchHandler extends AbstractSerializerModule implements DataHandler {
    private static final MessageCodec3[] handlers = new MessageCodec3[] {new LongIntCodec()};

    public void handle(RequestEvent request) {
        Session session = request.getRequest();
        session.bind(DataChunkEvent.class, this);
        registerAll(session, handlers);
    }

    public void handleResponse(DataChunkEvent message) {
        sendReply(message.getSession(), message.getValue());
        message.setHandled();
    }

    protected void sendReply(Session session, long event) {
        new IndexedEvent(session, event, 8).execute();
    }
}
