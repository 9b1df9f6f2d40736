package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

public class InitHandler extends CommitHandler {

    private static final MessageCodec5[] handlers =
            new MessageCodec5[]{new InitCodec(), new NotifyStopCodec()};


    @Override
    public void handle(ItemEvent2 event) {
        Session connection = event.getItem();

        connection.bind(HexDataEvent.class, this);
        register(connection, handlers);
    }

    @Override
    protected void notifyStatus(Session connection, long id) {
        new BinaryDataEvent(connection, id, 0, "", "").fire();
    }

}
