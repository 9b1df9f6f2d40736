package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractMessageCodec implements DataCodec<Message3> {

  protected static final int nonceSize = 16;

  // Fixed message header size in bytes
  protected static final int headerSize = 20;

  protected final DataCodec<Attribute2> attributeCodec;

  public static int readUnsignedByte(InputStream source) throws IOException {
    return ByteCodec.readValue(source) & 0xff;
  }

  public static int readUnsignedShort(InputStream source) throws IOException {
    return ShortCodec.readBigEndianValue(source) & 0xffff;
  }

  public static byte[] readNonce(InputStream source) throws IOException {
    return StreamUtils.readFully(new byte[nonceSize], source);
  }

  public static List<Attribute2> readAttributes(int size, DataCodec<Attribute2> attributeCodec, InputStream source) throws IOException {
    int contentSize = size - headerSize;
    if (contentSize < 0)
      throw new IOException("Invalid message size: " + size);
    byte[] content = StreamUtils.readFully(new byte[contentSize], source);
    return readAttributeList(attributeCodec, new ByteArrayInputStream(content));
  }

  public static List<Attribute2> readAttributeList(DataCodec<Attribute2> attributeCodec, InputStream source) throws IOException {
    List<Attribute2> attributes = new LinkedList<>();
    for (Attribute2 attribute; (attribute = readAttributeOrNull(attributeCodec, source)) != null;)
      attributes.add(attribute);
    return attributes;
  }

  public static Attribute2 readAttributeOrNull(DataCodec<Attribute2> attributeCodec, InputStream source) throws IOException {
    try {
      return attributeCodec.read(source);
    }
    catch (EOFException e) {
      return null;
    }
  }

  public static void writeMessage(Message3 message, DataCodec<Attribute2> attributeCodec, OutputStream dest) throws IOException {
    ByteCodec.writeValue((byte) message.type, dest);

    byte[] attributeBytes = writeAttributes(message.attributes, attributeCodec);

    int size = headerSize + attributeBytes.length;
    ShortCodec.writeBigEndianValue((short) size, dest);

    dest.write(message.nonce);
    dest.write(attributeBytes);
  }

  public static byte[] writeAttributes(List<Attribute2> attributes, DataCodec<Attribute2> attributeCodec) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    for (Attribute2 attribute : attributes)
      attributeCodec.write(attribute, buffer);
    return buffer.toByteArray();
  }

  public AbstractMessageCodec(DataCodec<Attribute2> attributeCodec) {
    Parameters.assertNotNull(attributeCodec);
    this.attributeCodec = attributeCodec;
  }
}
