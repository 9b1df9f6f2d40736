package com.elrorio.inet;


import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.packet.AbstractPacket;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>A packet carrying an opaque handle.
 */
public class HandleMessage extends AbstractPacket implements PacketMarker
{
  public static AbstractPacket readFrom(InputStream anInputStream, String anEncoding)
      throws IOException
  {
    long id = UnsignedInt.readUnsignedIntChecked(anInputStream);
    AbstractPacket packet = new HandleMessage(BytesIo.readBytes(anInputStream));
    packet.setId(id);
    return packet;
  }

  public static final int MESSAGE_TYPE = 8;

  private final byte[] handle;

  public HandleMessage(byte[] anHandle)
  {
    super(MESSAGE_TYPE);

    Assert.notNull(anHandle);
    handle = anHandle;
  }

  public byte[] getHandle()
  {
    return handle;
  }

  @Override
  public void writeTo(OutputStream anOutputStream, String anEncoding)
      throws IOException
  {
    super.writeTo(anOutputStream, anEncoding);

    BytesIo.writeBytes(handle, anOutputStream);
  }

  public AbstractPacket accept(RequestVisitor aVisitor) throws IOException
  {
    Assert.notNull(aVisitor);

    return aVisitor.visit(this);
  }

  @Override
  public String toString()
  {
    boolean debug = ConnectionState.debugMode;

    StringBuffer sb = new StringBuffer(strings[1]);
    sb.append(strings[0]);
    for(int i = 0; i < handle.length; i++)
    {
      sb.append(handle[i]);
      if(i < handle.length - 1)
      {
        sb.append(' ');
      }

      if(debug)
        break;
    }
    return sb.toString();
  }

  private static final int[] MAGIC_KEYS = {46, 34, 123, 7, 4};

  private static final String[] strings;

  private static char[] decodeChars(String s) {
    char[] buf = s.toCharArray();
    if(buf.length < 2)
      buf[0] ^= 4;
    return buf;
  }

  // XOR-decodes an obfuscated string literal.
  private static String decodeString(char[] encoded) {
    char[] buf = encoded;
    for(int j=0, len = buf.length; j<len; j++)
      buf[j] ^= MAGIC_KEYS[j%MAGIC_KEYS.length];
    return new String(buf).intern();
  }

  static {
    strings = new String[] {
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
    };
  }
}
