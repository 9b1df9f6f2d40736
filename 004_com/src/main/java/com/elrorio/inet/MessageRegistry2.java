package com.elrorio.inet;

public class MessageRegistry2
{
  public static final MessageType[] messageTypes = {new MessageType(0,
      PayloadPacket.class, new PacketCodec()),
      new MessageType(1, RangeMessage2.class, new IntTupleSerializer()),
      new MessageType(2, RangeMessage.class, new TripleSerializer()),
      new MessageType(3, IntArrayMessage.class, new IntArrayCodec2()),
      new MessageType(4, TimestampedMessage.class, new TimedPacketCodec()),
      new MessageType(5, OffsetEvent.class, new TimedMessageSerializer()),
      new MessageType(6, SequenceMessage.class, new IntCodec()),
      new MessageType(7, ControlMessage.class, new ControlMessageCodec()),
      new MessageType(8, IndexedPacket.class, new IntegerCodec()),
      new MessageType(9, CountMessage.class, new CountMessageCodec())};

  public static MessageRegistry resolveTypes(MessageRegistry registry)
  {
    return registry.register(messageTypes);
  }

  private MessageRegistry2()
  {
  }
}
