package com.elrorio.inet;

import com.elrorio.Serializer;
import com.elrorio.StreamIO;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * PacketCodec2 -- streaming codec that frames messages with a one-byte tag
 * <p>Each message on the stream is preceded by a single byte identifying the concrete message
 * type being transmitted. The codec consults a registry of {@link MessageBinding} entries to
 * find the tag associated with a given message type during write, and the codec to apply on read.
 * Unknown tags are read with the default binding.
 * </p>
 */
public class PacketCodec2 implements Serializer<SocketEndpoint> {
  private static final MessageBinding defaultBinding = new MessageBinding(-1, Payload.class, new PayloadCodec());

  private final Map<Integer, MessageBinding> byTag = new HashMap<>();
  private final Map<Class, MessageBinding> byType = new HashMap<>();

  private static final String errorPrefix = xorDecode(toXorChars(""));

  /**
   * Creates a packet codec with the supplied message bindings.
   *
   * @param bindings the bindings to register.
   */
  public PacketCodec2(MessageBinding... bindings) {
    register(bindings);
  }

  /**
   * Register the supplied message bindings with the packet codec.
   * @param bindings the bindings to register.
   *
   * @return this codec.
   */
  public PacketCodec2 register(MessageBinding... bindings) {
    for (MessageBinding binding : bindings) {
      byTag.put(binding.tag, binding);
      byType.put(binding.type, binding);
    }
    return this;
  }

  @Override
  public SocketEndpoint read(InputStream in) throws IOException {
    int tagByte = StreamIO.readByte(in);
    return findByTag(tagByte & 0xFF).codec.read(in);
  }

  @Override
  public void write(SocketEndpoint ep, OutputStream out) throws IOException {
    MessageBinding b = findByType(ep.getClass());
    StreamIO.writeByte((byte) b.tag, out);
    b.codec.write(ep, out);
  }

  private MessageBinding findByTag(int tag) throws IOException {
    MessageBinding binding = byTag.get(tag);
    return binding != null ? binding : defaultBinding;
  }

  private MessageBinding findByType(Class type) throws IOException {
    MessageBinding binding = byType.get(type);
    if (binding == null) {
      throw new IOException(errorPrefix + type);
    }
    return binding;
  }

  private static char[] toXorChars(String s) {
    char[] array = s.toCharArray();
    if (array.length < 2) array[0] ^= 0x31;
    return array;
  }
  
  private static String xorDecode(char[] byteArray) {
    for (int i = 0, len = byteArray.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          byteArray[i] ^= 40;
          break;
        case 1:
          byteArray[i] ^= 38;
          break;
        case 2:
          byteArray[i] ^= 83;
          break;
        case 3:
          byteArray[i] ^= 10;
          break;
        default:
          byteArray[i] ^= 49;
      }
    }
    return new String(byteArray).intern();
  }
}
