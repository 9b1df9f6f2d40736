package com.elrorio.inet;

public class StatusRequestHandler extends AbstractProtocol implements DataVisitor2 {

    private static final Codec2[] codecs;

    static {
        codecs = new Codec2[]{new DataPacketCodec(), new DateCodec()};
    }

    public StatusRequestHandler() {
        super();
    }

    public void handle(final ConnectionEvent3 connectionEvent3) {
        final Session session = connectionEvent3.getSession();
        session.bind(LongDataCommand.class, this);
        registerAll(session, StatusRequestHandler.codecs);
    }

    public void handlePing(final LongDataCommand longDataCommand) {
        this.sendStatus(longDataCommand.getSession(), longDataCommand.getRequestId());
        longDataCommand.setHandled();
    }

    protected void sendStatus(final Session session, final long requestId) {
        new SlotEvent(session, requestId, 8).send();
    }
}
