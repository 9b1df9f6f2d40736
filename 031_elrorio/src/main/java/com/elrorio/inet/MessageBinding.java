package com.elrorio.inet;

import static com.elrorio.ArgumentChecks.requireNonNull;

import com.elrorio.Serializer;

/**
 * Associates a frame tag, a concrete message type and the {@link Serializer} responsible for decoding/encoding instances of that type.
 *
 * <p>The packet codec uses these bindings to build a registry mapping wire tags to codecs (for
 * reads) and message classes to tags (for writes).
 *
 * </p>
 */
public class MessageBinding {
  /** The wire tag identifying the message kind. */
  public final int tag;

  /** The message class handled by this binding. */
  public final Class type;

  /** The codec used to read/write messages of {@link #type}. */
  public final Serializer<SocketEndpoint> codec;

  public static boolean verbose = false;

  /**
   * Constructs a new instance.
   *
   * @param tag   the wire tag identifying the message kind.
   * @param type  the message class handled by the supplied codec.
   * @param codec the codec used to read/write messages of {@code type}.
   */
  public MessageBinding(int tag, Class type, Serializer<SocketEndpoint> codec) {
    this.tag = tag;
    requireNonNull(type);
    this.type = type;
    requireNonNull(codec);
    this.codec = codec;
  }

  @Override
  public String toString() {
    return labels[1] + tag + labels[2] + type + labels[0] + codec + '}';
  }

  private static final String[] labels = new String[]{
      /*(0)*/ xorDecode(toXorChars("")),
      /*(1)*/ xorDecode(toXorChars("")),
      /*(2)*/ xorDecode(toXorChars(""))
  };

  private static char[] toXorChars(String s) {
    char[] array = s.toCharArray();
    if (array.length < 2) array[0] ^= 0x79;
    return array;
  }

  private static String xorDecode(char[] byteArray) {
    for (int i = 0, len = byteArray.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          byteArray[i] ^= 84;
          break;
        case 1:
          byteArray[i] ^= 40;
          break;
        case 2:
          byteArray[i] ^= 80;
          break;
        case 3:
          byteArray[i] ^= 27;
          break;
        default:
          byteArray[i] ^= 121;
      }
    }
    return new String(byteArray).intern();
  }
}
