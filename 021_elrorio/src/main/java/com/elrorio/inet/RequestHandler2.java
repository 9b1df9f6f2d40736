package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

public class RequestHandler2 extends AbstractSerializerModule implements Listener {
    private static final MessageCodec3[] codecs = new MessageCodec3[]{
            new LongLongCodec(),
            new LongBytesCodec(),
            new LongIntCodec()
    };

    public RequestHandler2() {
    }

    public void handle(RequestEvent event) {
        Session connection = event.getRequest();
        connection.bind(ByteRangeEvent2.class, this);
        this.registerAll(connection, codecs);
    }

    public void process(ByteRangeEvent2 rangeEvent2) {
        Session c = rangeEvent2.getConnection();

        try {
            Session2 session2 = new Session2(c, rangeEvent2.getData());
            session2 = session2.open();
            TransferStream stream = (TransferStream) session2.getTransfer();
            byte[] bytes = stream.read(rangeEvent2.getOffset(), rangeEvent2.getLength());
            if (bytes != null) {
                this.sendData(c, rangeEvent2.getId(), bytes);
            } else {
                this.sendAck(c, rangeEvent2.getId());
            }
        } catch (Throwable t) {
            this.sendError(c, rangeEvent2.getId());
        } finally {
            rangeEvent2.setHandled();
        }

    }

    protected void sendData(Session c, long id, byte[] bytes) {
        (new DataBlockCommand(c, id, bytes)).send();
    }

    protected void sendAck(Session c, long id) {
        (new IndexedEvent(c, id, 1)).send();
    }

    protected void sendError(Session c, long id) {
        (new IndexedEvent(c, id, 4)).send();
    }
}
