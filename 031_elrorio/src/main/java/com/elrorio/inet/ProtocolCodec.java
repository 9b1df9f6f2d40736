package com.elrorio.inet;

import com.elrorio.StreamIO;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * ProtocolCodec -- type-code-aware codec for protocol endpoints
 * <p>Dispatches through a registry of {@link ServiceBinding} entries. Each binding ties a
 * type code byte to a concrete {@link Endpoint} subclass and the codec that decodes/encodes
 * its payload.
 * </p>
 * <p>The wire framing is: a version byte (written as 5), the type code byte, a zero byte,
 * then the payload.
 * </p>
 */
public class ProtocolCodec extends Flags3 {
  private static final int PREFIX_TAG = 0;

  private final Map<Integer, ServiceBinding> byTag = new HashMap<>();
  private final Map<Class, ServiceBinding> byType = new HashMap<>();

  /**
   * Creates a codec registered to handle the supplied service bindings.
   *
   * @param bindings the service bindings to register.
   */
  public ProtocolCodec(ServiceBinding... bindings) {
    register(bindings);
  }

  /**
   * Registers additional service bindings with the codec.
   *
   * @param bindings the service bindings to register.
   *
   * @return this codec.
   */
  public ProtocolCodec register(ServiceBinding... bindings) {
    for (ServiceBinding b : bindings) {
      byTag.put(b.order, b);
      byType.put(b.serviceType, b);
    }
    return this;
  }

  @Override
  public BaseAddress read(InputStream in) throws IOException {
    checkVersion(StreamIO.readByte(in) & 0xFF);
    int order = StreamIO.readByte(in) & 0xFF;
    int passthrough = StreamIO.readByte(in) & 0xFF;
    return findByTag(order).handlers.read(in);
  }

  @Override
  public void write(BaseAddress msg, OutputStream out) throws IOException {
    Endpoint ep = (Endpoint) msg;
    StreamIO.writeByte((byte) 5, out);
    ServiceBinding binding = findByType(ep);
    StreamIO.writeByte((byte) binding.order, out);
    StreamIO.writeByte((byte) PREFIX_TAG, out);
    binding.handlers.write(ep, out);
  }

  private ServiceBinding findByTag(int tag) throws IOException {
    ServiceBinding b = byTag.get(tag);
    if (b == null) {
      throw new IOException(messages[1] + tag);
    }
    return b;
  }

  private ServiceBinding findByType(Endpoint ep) {
    ServiceBinding b = byType.get(ep.getClass());
    if (b == null) {
      throw new IllegalArgumentException(messages[0] + ep.getClass());
    }
    return b;
  }

  private static final String[] messages = new String[] {
      /*(0)*/ xorDecode(toXorChars("")),
      /*(1)*/ xorDecode(toXorChars(""))
  };

  private static char[] toXorChars(String s) {
    char[] array = s.toCharArray();
    if (array.length < 2) array[0] ^= 1;
    return array;
  }

  private static String xorDecode(char[] byteArray) {
    for (int i = 0, len = byteArray.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          byteArray[i] ^= 94;
          break;
        case 1:
          byteArray[i] ^= 98;
          break;
        case 2:
          byteArray[i] ^= 11;
          break;
        case 3:
          byteArray[i] ^= 22;
          break;
        default:
          byteArray[i] ^= 1;
      }
    }
    return new String(byteArray).intern();
  }
}
