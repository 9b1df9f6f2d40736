package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;

public class DataMessageHandler extends AbstractSerializerModule implements RawDataHandler {

  private static final MessageCodec3[] codecs = new MessageCodec3[] {
    new DataMessageCodec(),
    new LongIntCodec(),
  };

  public void handle(RequestEvent requestevent) {
    Session good = requestevent.getRequest();
    good.bind(RawDataCommand.class, this);
    registerAll(good, codecs);
  }

  public void handleData(RawDataCommand rawdatacommand) {
    sendReply(rawdatacommand.getConnection(), rawdatacommand.getId());
    rawdatacommand.setHandled();
  }

  protected void sendReply(Session connection, long id) {
    new SequencedMessage(connection, id, 8).send();
  }

}
