package com.elrorio.inet;

public class MessageTypeTable {
  public static final ProtocolEntry[] messageTypes = {
    new ProtocolEntry(0x00, IntValue.class, new IntCodec3()),
    new ProtocolEntry(0x01, Type1Message.class, new Type1MessageCodec()),
    new ProtocolEntry(0x02, StatusMessage2.class, new CeSerializer2()),
    new ProtocolEntry(0x03, ErrorCodeMessage.class, new ErrorCodeSerializer()),
    new ProtocolEntry(0x04, StatusRequest.class, new DataMessageCodec()),
    new ProtocolEntry(0x05, EventVisitor.class, new EmptyMessageCodec()),
    new ProtocolEntry(0x06, RequestHandler3.class, new ControlMessageCodec()),
    new ProtocolEntry(0x07, PairMessage.class, new PairSerializer()),
    new ProtocolEntry(0x08, TextItem.class, new TextCodec()),
    new ProtocolEntry(0x09, TransferRequest.class, new ObjectCodec()),
    new ProtocolEntry(0x0a, NameMessage.class, new StringCodec2()),
    new ProtocolEntry(0x0b, BinaryMessage.class, new ByteArrayCodec()),
    new ProtocolEntry(0x0c, NamedMessage.class, new StringCodec4()),
    new ProtocolEntry(0x0d, ListMessage.class, new ListMessageCodec()),
    new ProtocolEntry(0x0e, NamedOperation.class, new TextMessageCodec()),
    new ProtocolEntry(0x0f, NamedValueMessage.class, new NamedValueCodec()),
    new ProtocolEntry(0x10, NamedValue4.class, new StringCodec3()),
    new ProtocolEntry(0x11, NamedRequest.class, new TextMessageCodec2()),
    new ProtocolEntry(0x12, NamedValue5.class, new StringPairCodec()),
    new ProtocolEntry(0x13, NamedTimestamp.class, new StringLongCodec()),
    new ProtocolEntry(0x14, ChannelDescriptor.class, new RecordCodec()),
    new ProtocolEntry(0x15, IntMessage.class, new IntMessageCodec()),
    new ProtocolEntry(0x16, EntryMessage.class, new EntryCodec()),
    new ProtocolEntry(0x17, IntItem.class, new IntCodec4()),
    new ProtocolEntry(0x18, DataMessage3.class, new RequestCodec()),
    new ProtocolEntry(0x19, DataMessage2.class, new BytesMessageCodec()),
    new ProtocolEntry(0x1a, PingSignal.class, new CeSerializer()),
  };

  public static Task applyTypes(Task schema) {
    return schema.register(messageTypes);
  }

  private MessageTypeTable() {
  }
}
