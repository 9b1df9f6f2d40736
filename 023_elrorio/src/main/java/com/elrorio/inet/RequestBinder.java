package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

public class RequestBinder extends AbstractCodecRegistry implements ByteArrayCommandHandler {

    private final static MessageCodec5[] handlers = new MessageCodec5[] {
            new ByteArrayCommandSerializer(),
            new DirectoryResultCodec()
    };

    public void handle(ItemEvent2 Event2) {
        Session Conn2 = Event2.getItem();
        Conn2.bind(ByteArrayCommand.class, this);
        registerAll(Conn2, handlers);
    }

    public void handleRequest(ByteArrayCommand byteArrayCommand) {
        dispatch(byteArrayCommand.getConnection(), byteArrayCommand.getTimestamp());
        byteArrayCommand.setHandled();
    }

    protected void dispatch(Session Conn2, long timestamp) {
        new CountRequest(Conn2, timestamp, CountRequest.CODE_8).send();
    }
}
