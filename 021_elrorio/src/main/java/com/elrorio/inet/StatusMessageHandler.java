package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

public class StatusMessageHandler extends AbstractSerializerModule implements SequencedMessageHandler {

  private static final MessageCodec3[] codecs = new MessageCodec3[] {
    new LongIntCodec(),
  };

  public void handle(RequestEvent requestevent) {
    Session tor = requestevent.getRequest();
    tor.bind(SequencedMessage.class, this);
    registerAll(tor, codecs);
  }

  public void handleStatus(SequencedMessage sequencedmessage) {
    sendReply(sequencedmessage.getConnection(), sequencedmessage.getId());
    sequencedmessage.setHandled();
  }

  protected void sendReply(Session connection, long id) {
    new SequencedMessage(connection, id, 8).send();
  }

}
