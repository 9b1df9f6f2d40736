package com.elrorio.inet;

import com.elrorio.ByteCodec;
import com.elrorio.ByteStream;
import com.elrorio.FrameCodec;
import com.elrorio.Serializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageSerializer implements Serializer<Message2> {

  private final Map<Integer, TypeRegistration> byId = new HashMap<Integer, TypeRegistration>();
  private final Map<Class, TypeRegistration> byType = new HashMap<Class, TypeRegistration>();
  private static final String[] strings = {
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars(""))
  };

  public MessageSerializer(TypeRegistration... registrations) {
    register(registrations);
  }

  public MessageSerializer register(TypeRegistration... registrations)
  {
    TypeRegistration[] all = registrations; int count = all.length;
    for (int index = 0; count > index; index++) { TypeRegistration registration = all[index];
      this.byId.put(registration.id, registration);
      this.byType.put(registration.messageClass, registration);
    }
    return this;
  }

  @Override
  public Message2 read(InputStream in) throws IOException {
    byte[] payload = FrameCodec.readFrame(in);
    ByteArrayInputStream bais = new ByteArrayInputStream(payload);
    int tag = ByteCodec.readByte(bais) & 0xFF;
    TypeRegistration registration = findById(tag);
    return registration == null ? new BinaryPayload(tag, payload) : registration.codec.read(bais);
  }

  @Override
  public void write(Message2 message, OutputStream out) throws IOException {
    TypeRegistration registration = findByMessage(message);
    ByteStream buffer = new ByteStream();
    ByteCodec.writeByte((byte)registration.id, buffer);
    registration.codec.write(message, buffer);
    FrameCodec.writeFrame(buffer.data(), 0, buffer.length(), out);
    out.flush();
  }

  @Override
  public String toString()
  {
    return new StringBuilder().append(strings[2]).append(this.byId)
      .append(strings[1]).append(this.byType)
      .append('}').toString();
  }

  private TypeRegistration findById(int tag) {
    return this.byId.get(tag);
  }

  private TypeRegistration findByMessage(Message2 message) {
    Class messageClass = message.getClass();
    TypeRegistration res = this.byType.get(messageClass);
    if (res == null) throw new IllegalArgumentException(String.format(strings[0], new Object[] { messageClass }));
    return res;
  }

  private static char[] toChars(String value)
  {
    char[] chars = value.toCharArray();
    if ((chars.length < 2))
    {
      chars[0] ^= '\023';
    }
    return chars;
  }

  // Reverses the XOR mask applied to the string table entries.
  private static String decode(char[] chars)
  {
    int length = chars.length;
    for (int i = 0; length > i; i++)
    {
      chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 76 : i % 5 == 1 ? 116 : i % 5 == 2 ? 99 : i % 5 == 3 ? 1 : 19));
    }
    return new String(chars).intern();
  }
}
