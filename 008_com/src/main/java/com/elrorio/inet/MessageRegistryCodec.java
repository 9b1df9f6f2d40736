package com.elrorio.inet;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Codec that reads and writes {@link Value} objects using a length prefixed
 * ID/Body format.
 * <p/>
 * Frame Format:
 * <pre>
 *     [Frame Length:I]         - big-endian Integer containing the length of
 *                                all data that follows
 *
 *     [Message ID:b]           - Byte identifying the message body type
 *     [Message Body:[b]]       - Byte array containing the body of the message
 * </pre>
 */
public class MessageRegistryCodec implements DataCodec<Value> {

  private static final MessageType2[] DEFAULT_TYPES = CollectionTools.array(
      MessageType2.create(0x00, IdMessage.class, new IdMessageCodec()),
      MessageType2.create(0x01, IntValue.class, new IntValueCodec()),
      MessageType2.create(0x02, TextMessage3.class, new TextMessage3Codec()),
      MessageType2.create(0x03, TextMessage2.class, new TextMessage2Codec()),
      MessageType2.create(0x04, RequestPacketHandler.class, new RequestPacketHandlerCodec()),
      MessageType2.create(0x05, HeartbeatMessage.class, new HeartbeatMessageCodec()),
      MessageType2.create(0x06, UcHandler.class, new EmptyMessageCodec()),
      MessageType2.create(0x07, MessageRequest.class, new MessageRequestCodec()),
      MessageType2.create(0x08, NamedResponse.class, new NamedResponseCodec()),
      MessageType2.create(0x09, TypeNineMessage.class, new TypeNineMessageCodec()),
      MessageType2.create(0x0A, NamedRequest2.class, new NamedRequest2Codec()),
      MessageType2.create(0x0B, DataResponse.class, new DataResponseCodec()),
      MessageType2.create(0x0C, TextMessage.class, new TextMessageCodec()),
      MessageType2.create(0x0D, MessageList.class, new MessageListCodec()),
      MessageType2.create(0x0E, NamedRequest.class, new NamedRequestCodec()),
      MessageType2.create(0x0F, StringPairMessage.class, new StringPairMessageCodec()),
      MessageType2.create(0x10, StringValue.class, new StringValueCodec()),
      MessageType2.create(0x11, NamedFlagRequest.class, new NamedFlagRequestCodec()),
      MessageType2.create(0x12, NameValueRequest.class, new NameValueRequestCodec()),
      MessageType2.create(0x13, NamedTimeout.class, new NamedTimeoutCodec()),
      MessageType2.create(0x14, TransferRequest.class, new TransferRequestCodec()),
      MessageType2.create(0x15, TypeTwentyOneMessage.class, new TypeTwentyOneMessageCodec()),
      MessageType2.create(0x16, TimedRequest.class, new TimedRequestCodec()),
      MessageType2.create(0x17, ValueMessage.class, new ValueMessageCodec()),
      MessageType2.create(0x18, NamedMessage.class, new NamedMessageCodec()),
      MessageType2.create(0x19, BinaryMessage.class, new BinaryMessageCodec())
  );

  public static MessageRegistryCodec createDefault() {
    return new MessageRegistryCodec(DEFAULT_TYPES);
  }

  private final Map<Integer, MessageType2> typesById = CollectionTools.newMap();
  private final Map<Class, MessageType2> typesByClass = CollectionTools.newMap();

  private final ByteArrayOutputStream payloadBuffer = new ByteArrayOutputStream(2048);
  private final ByteArrayOutputStream frameBuffer = new ByteArrayOutputStream(2048);

  public MessageRegistryCodec(MessageType2... types) {
    registerTypes(types);
  }

  public Value read(InputStream in) throws IOException {
    ByteArrayInputStream frame = readFrame(in);
    return readMessage(frame);
  }

  public void write(Value message, OutputStream out) throws IOException {
    writeMessage(message);
    writeFrame(out);
  }

  private void registerTypes(MessageType2[] types) {
    boolean stopEarly = Value.enabled;
    for (MessageType2 spec : types) {
      typesById.put(spec.code, spec);
      typesByClass.put(spec.type, spec);
      if (stopEarly) {
        break;
      }
    }
  }

  private ByteArrayInputStream readFrame(InputStream in) throws IOException {
    byte[] frameBytes = IntByteArrayCodec.readBigEndianValue(in);
    return new ByteArrayInputStream(frameBytes);
  }

  private Value readMessage(ByteArrayInputStream in) throws IOException {
    int typeCode = ByteCodec.readValue(in) & 0xff;
    return typesById.get(typeCode).codec.read(in);
  }

  private void writeMessage(Value message) throws IOException {
    payloadBuffer.reset();
    MessageType2 spec = typesByClass.get(message.getClass());
    ByteCodec.writeValue((byte) spec.code, payloadBuffer);
    spec.codec.write(message, payloadBuffer);
  }

  private void writeFrame(OutputStream out) throws IOException {
    frameBuffer.reset();
    int length = payloadBuffer.getPosition();
    IntByteArrayCodec.writeBigEndianValue(payloadBuffer.getBuffer(), 0, length, frameBuffer);
    frameBuffer.writeTo(out);
    out.flush();
  }
}
