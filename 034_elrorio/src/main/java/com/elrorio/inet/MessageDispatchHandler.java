package com.elrorio.inet;

public class MessageDispatchHandler extends AbstractProtocol implements ConnectionHandler
{
  private static final PacketCodec[] codecs =
      {
          new StatusMessageCodec(),
          new DateCodec()
      };

  public void handle(ConnectionEvent3 anEvent)
  {
    Session connection = anEvent.getSession();
    connection.bind(RequestEvent.class, this);
    registerAll(connection, codecs);
  }

  public void handleRequest(RequestEvent anEvent)
  {
    sendStatus(anEvent.getSession(), anEvent.getId());
    anEvent.setHandled();
  }

  protected void sendStatus(Session aConnection, long aCode)
  {
    new SlotEvent(aConnection, aCode, 8).send();
  }
}
