package com.elrorio.inet;

public class SessionHandlerBase2 extends AbstractSerializerModule implements RequestEventHandler {
    private static final MessageCodec3[] codecs = {
      	new BytesCommandCodec(),
      	new IndexedEventCodec(),
    };

    public void handle(RequestEvent ev) {
        Connection2 conn = ev.getRequest();
        conn.bind(BytesCommand.class, this);
        registerAll(conn, codecs);
    }

    public void handle(BytesCommand cmd) {
        Connection2 conn = cmd.getConnection();
        Session2 ses = new Session2(conn, cmd.getData());

        UnbindingHandler prev = ses.dispatch().getHandler();
        if (prev != null) {
        	prev.unbindHandler();
        }

      	long l = cmd.getId();
        dispatchIndexed(conn, l);
        cmd.setHandled();
    }

    protected void dispatchIndexed(Connection2 conn, long id) {
        new IndexedEvent(conn, id, 0).dispatch();
    }

}
