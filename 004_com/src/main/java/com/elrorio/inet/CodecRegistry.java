package com.elrorio.inet;

import com.elrorio.GrowableByteArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CodecRegistry {

  private final Map<Class, ClassBinding> codecsByType;
  private final Map<Class, ClassBinding> codecsByMessage;

  private static final String[] messages = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

  public CodecRegistry(ClassBinding... bindings) {
    this.codecsByType = new HashMap<>();
    this.codecsByMessage = new HashMap<>();
    register(bindings);
  }

  public CodecRegistry register(ClassBinding... bindings) {
    for (ClassBinding binding : bindings) {
      codecsByType.put(binding.type, binding);
      for (Class message : binding.subtypes) {
        codecsByMessage.put(message, binding);
      }
    }
    return this;
  }

  public Reply readMessage(Class type, InputStream in) throws IOException {
    return codecFor(type).codec.read(in);
  }

  public void writeMessage(Reply message, OutputStream out) throws IOException {
    ClassBinding binding = codecForMessage(message);
    GrowableByteArray bytes = new GrowableByteArray();
    binding.codec.write(message, bytes);
    out.write(bytes.getBuffer(), 0, bytes.size());
    out.flush();
  }

  private ClassBinding codecFor(Class type) throws IOException {
    ClassBinding binding = codecsByType.get(type);
    if (binding == null) {
      throw new IOException(String.format(messages[0], type));
    }
    return binding;
  }

  private ClassBinding codecForMessage(Reply message) {
    ClassBinding binding = codecsByMessage.get(message.getClass());
    if (binding == null) {
      throw new IllegalArgumentException(String.format(messages[1], message.getClass()));
    }
    return binding;
  }

  private static char[] toXorChars(String s) {
    char[] xor = s.toCharArray();
    if (xor.length < 2) {
     xor[0] = (char) (xor[0] ^ 84);
    }
    return xor;
  }

  private static String xorDecode(char[] chars) {
    char[] keys = new char[]{41, 53, 15, 5, 84};
    for (int i = 0, n=chars.length; i < n; ++i) {
     chars[i] = (char) (chars[i] ^ keys[i%keys.length]);
    }
    return new String(chars).intern();
  }
}
