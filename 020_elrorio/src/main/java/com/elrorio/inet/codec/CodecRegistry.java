package com.elrorio.inet.codec;

import com.elrorio.inet.proxy.socks.protocol.messages.model.Message;
import com.elrorio.util.io.BufferOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CodecRegistry {

  private final Map<Class, TypeCodec> byType = new HashMap<Class, TypeCodec>();
  private final Map<Class, TypeCodec> byMessageClass = new HashMap<Class, TypeCodec>();

  public CodecRegistry(TypeCodec... codecs) {
    register(codecs);
  }

  public CodecRegistry register(TypeCodec... codecs) {
    for(TypeCodec codec : codecs) {
      byType.put(codec.messageType, codec);
      for(Class handled : codec.handledTypes) {
        byMessageClass.put(handled, codec);
      }
    }
    return this;
  }

  public Message read(Class type, InputStream stream) throws IOException {
    TypeCodec codec = codecFor(type);
    return codec.codec.read(stream);
  }

  public void write(Message value, OutputStream stream) throws IOException {
    TypeCodec codec = codecForMessage(value);
    BufferOutputStream buffer = new BufferOutputStream();
    codec.codec.write(value, buffer);
    stream.write(buffer.data(), 0, buffer.length());
    stream.flush();
  }

  private TypeCodec codecFor(Class type) throws IOException {
    TypeCodec toReturn = byType.get(type);
    if(toReturn != null) {
      return toReturn;
    }
    else {
      throw new IOException(String.format(strings[0], type));
    }
  }

  private TypeCodec codecForMessage(Message value) {
    TypeCodec toReturn = byMessageClass.get(value.getClass());
    if(toReturn != null) {
      return toReturn;
    }
    else {
      throw new IllegalArgumentException(String.format(strings[1], value.getClass()));
    }
  }

  private static final String[] strings;
  // Decodes the error message formats; each chunk after the first is prefixed by its length.
  static {
    String[] tmp = new String[2];
    String data = "";
    int count = 0;
    int limit = 30;
    int pos = -1;
    while (true) {
      char[] chars = data.substring(++pos, pos + limit).toCharArray();
      for(int charpos = 0; charpos < chars.length; charpos++) {
        chars[charpos] ^= (88 ^ (charpos % 7 == 0 ? 70 : charpos % 7 == 1 ? 2 : charpos % 7 == 2 ? 39 :
            charpos % 7 == 3 ? 103 : charpos % 7 == 4 ? 13 : charpos % 7 == 5 ? 51 : 36));
      }
      tmp[count++] = new String(chars).intern();
      if ((pos += limit) < data.length()) {
        limit = data.charAt(pos);
      } else {
        break;
      }
    }
    strings = tmp;
  }

}
