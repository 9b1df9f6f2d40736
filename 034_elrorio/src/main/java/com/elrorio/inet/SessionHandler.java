package com.elrorio.inet;

/**
 * Binds itself to the session for ByteArrayEvent events and installs
 * its codecs on that session.
 */
public class SessionHandler extends BaseSessionHandler {

    private static final SessionCodec[] handlers = {
            new ByteArrayCodec(),
            new StreamCodec3()
    };

    @Override
    public void handle(ConnectionEvent3 event) {
        Session session = event.getSession();
        session.bind(ByteArrayEvent.class, this);

        installCodecs(session, handlers);
    }

    @Override
    protected void sendStatus(Session session, long messageId) {
        new ByteDataEvent(session, messageId, 0, "", "").send();
    }
}
