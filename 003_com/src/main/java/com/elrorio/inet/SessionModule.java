package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.HandleException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SessionModule extends BaseModule
    implements Module, HexDataItemVisitor, RangeEventVisitor, SignedDataCommandVisitor,
        SequenceRequestVisitor, ChannelLookupVisitor, ChannelRegistrationVisitor {

  protected static final String SEQUENCE_ATTRIBUTE;
  protected static final String SESSIONS_ATTRIBUTE;
  protected static final MessageCodec[] handlers;
  protected final Set modules = new HashSet();
  private static final String[] textValues;

  static {
    SEQUENCE_ATTRIBUTE = decode(toChars(""));
    SESSIONS_ATTRIBUTE = decode(toChars(""));
    textValues = new String[] {decode(toChars("")), decode(toChars(""))};
    handlers =
      new MessageCodec[] {new GlobalRequestCodec(), new RequestSuccessCodec(), new RequestFailureCodec(),
        new ChannelOpenConfirmationCodec(), new ChannelOpenFailureCodec(),
        new ChannelOpenCodec(new ChannelTypeCodec[] {new SessionChannelCodec()}), new WindowAdjustCodec(),
        new ChannelDataCodec(),
            new ExtendedDataCodec(new DataTypeCodec[] {
        new StderrDataCodec()}), new ChannelEofCodec(), new ChannelCloseCodec(),
            new MessageRouter(new MessageHandler2[0]),
            new PingPacketCodec(), new ChannelFailureCodec()};
  }

  public void addModule(Module module) {
    Assert.notNull(module);
    modules.add(module);
  }

  public void removeModule(Module module) {
    modules.remove(module);
  }

  public Module[] getModules() {
    return (Module[])modules.toArray(new Module[modules.size()]);
  }

  public boolean initialize(Connection2 connection) {
    registerCodecs(connection, handlers);
    connection.setAttribute(SESSIONS_ATTRIBUTE, new HashMap());
    connection.setAttribute(SEQUENCE_ATTRIBUTE, new Sequence(0L, 2147483647L));
    notifyModules(connection);
    bindHandlers(connection);
    return true;
  }

  public void handleIdle(HexDataItem packet) {
    Connection2 connection = packet.getConnection();
    if (packet.isReplyRequested()) {
      new SimpleCommand(connection).raise();
    }
    packet.setHandled();
  }

  public void handle(RangeEvent2 event) {
    Connection2 connection = event.getConnection();
    ByteRangeRequest response =
      new ByteRangeRequest(connection, event.getSenderChannel(), 3L, textValues[1], textValues[0]);
    response.raise();
    event.setHandled();
  }

  public void handleRequest(SignedDataCommand command) {
    Connection2 connection = command.getConnection();
    try {
      MultiplexedChannel channel =
        new ChannelLookupRequest(connection, command.getLocalChannelId()).raise().getChannel();
      if (command.isReplyWanted()) {
        new LongCommand(connection, channel.getRemoteId()).raise();
      }
    } catch (HandleException ignore) {
      if (command.isReplyWanted()) {
        new CountMessage(connection, command.getRecipientChannel()).raise();
      }
    } finally {
      command.setHandled();
    }
  }

  public void handleSequence(SequenceRequest request) {
    request.setId(((Sequence)request.getConnection().getAttribute(SEQUENCE_ATTRIBUTE)).nextValue());
  }

  public void handleLookup(ChannelLookupRequest request) {
    Connection2 connection = request.getConnection();
    Map map = (Map)connection.getAttribute(SESSIONS_ATTRIBUTE);
    synchronized (map) {
      MultiplexedChannel channel = (MultiplexedChannel)map.get(new Long(request.getChannelId()));
      if (channel != null) {
        request.setChannel(channel);
      }
    }
  }

  public void handleRegister(ChannelRegistration request) {
    Connection2 connection = request.getConnection();
    Map map = (Map)connection.getAttribute(SESSIONS_ATTRIBUTE);
    synchronized (map) {
      Long id = new Long(request.getChannel().getLocalId());
      MultiplexedChannel channel = (MultiplexedChannel)map.get(id);
      if (channel == null) {
        map.put(id, request.getChannel());
        request.setHandled();
      }
    }
  }

  protected void bindHandlers(Connection2 connection) {
    connection.bind(HexDataItem.class, this);
    connection.bind(RangeEvent2.class, this);
    connection.bind(SignedDataCommand.class, this);
    connection.bind(SequenceRequest.class, this);
    connection.bind(ChannelLookupRequest.class, this);
    connection.bind(ChannelRegistration.class, this);
  }

  protected void notifyModules(Connection2 connection) {
    for (Iterator it = modules.iterator(); it.hasNext();) {
      Module module = (Module)it.next();
      module.initialize(connection);
    }
  }

  private static char[] toChars(String string) {
    char[] data = string.toCharArray();
    if (data.length < 2)
      data[0] ^= 0x7b;
    return data;
  }

  private static String decode(char[] cipherText) {
    int len = cipherText.length;
    for (int idx = 0; idx < len; idx++) {
      int mask;
      switch (idx % 5) {
        case 0:
          mask = 0x9;
        break;
        case 1:
          mask = 0x6e;
        break;
        case 2:
          mask = 0x38;
        break;
        case 3:
          mask = 0x2e;
        break;
        default:
          mask = 0x7b;
      }
      cipherText[idx] = (char)(cipherText[idx] ^ mask);
    }
    return new String(cipherText).intern();
  }
}
