package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

/**
 * <p>Handler which registers its codecs on a connection and handles
 * {@link HexDataEvent} requests.</p>
 *
 */
public class CommitHandler extends AbstractCodecRegistry implements HexDataHandler
{
    private static final MessageCodec5[] steps = new MessageCodec5[] {new HexDataMessageCodec(), new DirectoryResultCodec()};
    
    /**
     * <p>Binds this handler to {@link HexDataEvent} requests on the connection and
     * registers its codecs.</p>
     *
     * @param event Connection item event.
     */
    public void handle(ItemEvent2 event)
    {
       	Session connection = event.getItem();
        connection.bind(HexDataEvent.class, this);
        registerAll(connection, steps);
    }

    /**
     * <p>Handles a {@link HexDataEvent} request.</p>
     *
     * @param event Request event.
     */
    public void handle(HexDataEvent event)
    {
        Session connection = event.getConnection();
        BusSubscriber result = new ResultEvent(connection, event.getData()).dispatch().getResult();
        if(result != null)
        {
            result.unsubscribe();
        }

        notifyStatus(connection, event.getStatus());
        event.setHandled();
    }

    protected void notifyStatus(Session connection, long requestId)
    {
        new CountRequest(connection, requestId, 0).send();
    }
}
