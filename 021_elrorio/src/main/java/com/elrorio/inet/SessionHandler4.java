package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

/**
 * Handles incoming byte messages.
 */
public class SessionHandler4 extends SessionHandlerBase2 {

    @Override
    public void handle(RequestEvent event) {
        Session connection = event.getConnection();
        connection.bind(BytesCommand.class, this);
        bindCodecs(connection, handlers);
    }

    @Override
    protected void onSessionEstablished(Session connection, long channel) {
        new ChannelNotice(connection, channel, 0, "", "").send();
    }

    /** Message codecs registered on the connection. */
    private static final MessageCodec3[] handlers = {new BytesCommandCodec(), new KeepAliveCodec()};

}
