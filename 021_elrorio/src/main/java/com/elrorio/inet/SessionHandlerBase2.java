package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

public class SessionHandlerBase2 extends AbstractSerializerModule implements RequestEventHandler {
    private static final MessageCodec3[] codecs = {
      	new BytesCommandCodec(),
      	new IndexedEventCodec(),
    };

    public void handle(RequestEvent ev) {
        Session conn = ev.getRequest();
        conn.bind(BytesCommand.class, this);
        registerAll(conn, codecs);
    }

    public void handle(BytesCommand cmd) {
        Session conn = cmd.getConnection();
        Session2 ses = new Session2(conn, cmd.getData());

        UnbindingHandler prev = ses.dispatch().getHandler();
        if (prev != null) {
        	prev.unbindHandler();
        }

      	long l = cmd.getId();
        dispatchIndexed(conn, l);
        cmd.setHandled();
    }

    protected void dispatchIndexed(Session conn, long id) {
        new IndexedEvent(conn, id, 0).dispatch();
    }

}
