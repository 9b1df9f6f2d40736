package com.elrorio.inet;

public class RequestBinder extends AbstractCodecRegistry implements ByteArrayCommandHandler {

    private final static MessageCodec5[] handlers = new MessageCodec5[] {
            new ByteArrayCommandSerializer(),
            new DirectoryResultCodec()
    };

    public void handle(ItemEvent2 Event2) {
        Connection2 Conn2 = Event2.getItem();
        Conn2.bind(ByteArrayCommand.class, this);
        registerAll(Conn2, handlers);
    }

    public void handleRequest(ByteArrayCommand byteArrayCommand) {
        dispatch(byteArrayCommand.getConnection(), byteArrayCommand.getTimestamp());
        byteArrayCommand.setHandled();
    }

    protected void dispatch(Connection2 Conn2, long timestamp) {
        new CountRequest(Conn2, timestamp, CountRequest.CODE_8).send();
    }
}
