package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ArgumentChecks;
import com.elrorio.util.IoUtils;
import com.elrorio.Serializer;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenUnknown;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A {@code SSH_MSG_CHANNEL_OPEN} stream.
 */
public class SshMsgChannelOpenCodec
  implements Serializer<Message> {

  private final Map<String, Entry> entriesByType;
  private final Map<Class, Entry> entriesByClass;

  public SshMsgChannelOpenCodec(Entry... entries) {
    entriesByType = new HashMap<String, Entry>();
    entriesByClass = new HashMap<Class, Entry>();
    set(entries);
  }

  public SshMsgChannelOpenCodec set(Entry... entries) {
    for (Entry entry : entries) {
      entriesByType.put(entry.channelType, entry);
      for (Class messageClass : entry.messageClasses) {
        entriesByClass.put(messageClass, entry);
      }
    }
    return this;
  }

  @Override
  public Message read(InputStream stream)
    throws IOException {
    String type = StringCodec.readUsAsciiValue(stream);
    int sender = Uint32Codec.readValue(stream);
    long initialWindow = Uint32Codec.readLongValue(stream);
    int maxPacket = Uint32Codec.readValue(stream);
    try {
      return findByChannelType(type).codec.read(stream, sender, initialWindow, maxPacket);
    } catch (IllegalArgumentException e) {
      byte[] buffer = IoUtils.readAll(stream);
      return new SshMsgChannelOpenUnknown(type, sender, initialWindow, maxPacket, buffer);
    }
  }

  @Override
  public void write(Message message, OutputStream stream)
    throws IOException {
    SshMsgChannelOpen open = (SshMsgChannelOpen) message;
    Entry entry = findByMessage(open);
    StringCodec.writeUsAsciiValue(entry.channelType, stream);
    Uint32Codec.writeValue(open.senderChannel, stream);
    Uint32Codec.writeValue(open.initialWindowSize, stream);
    Uint32Codec.writeValue(open.maxPacketSize, stream);
    entry.codec.write(open, stream);
  }

  @Override
  public String toString() {
    return labels[2] + entriesByType +
      labels[3] + entriesByClass +
      '}';
  }

  private Entry findByChannelType(String channelType) {
    Entry entry = entriesByType.get(channelType);
    if (entry == null) {
      throw new IllegalArgumentException(labels[0] + channelType);
    }
    return entry;
  }

  private Entry findByMessage(SshMsgChannelOpen message) {
    Entry entry = entriesByClass.get(message.getClass());
    if (entry == null) {
      throw new IllegalArgumentException(labels[1] + message.getClass());
    }
    return entry;
  }

  private static final String[] labels;
  static {
    labels = new String[4]; // set dimension
    labels[0] = decodeXor(toXorChars(""));
    labels[1] = decodeXor(toXorChars(""));
    labels[2] = decodeXor(toXorChars(""));
    labels[3] = decodeXor(toXorChars(""));
  }

  private static char[] toXorChars(String src) {
    char[] chars = src.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x21;
    return chars;
  }

  private static String decodeXor(char[] src) {
    for (int i = 0, n = src.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 0x58;
          break;
        case 1:
          key = 0x9;
          break;
        case 2:
          key = 0x63;
          break;
        case 3:
          key = 0x6a;
          break;
        default:
          key = 0x21;
      }
      src[i] = (char) (src[i] ^ key);
    }
    return new String(src).intern();
  }


  public interface TypeCodec {

    SshMsgChannelOpen read(InputStream stream, int sender, long initialWindow, int maxPacket)
      throws IOException;

    void write(SshMsgChannelOpen open, OutputStream stream)
      throws IOException;
  }

  public static class Entry {

    public final String channelType;
    public final TypeCodec codec;
    public final Class[] messageClasses;

    public Entry(String channelType, TypeCodec codec, Class... messageClasses) {
      ArgumentChecks.requireNonNull(channelType);
      this.channelType = channelType;
      ArgumentChecks.requireNonNull(codec);
      this.codec = codec;
      ArgumentChecks.requireNonNull(messageClasses);
      this.messageClasses = messageClasses;
    }

    @Override
    public String toString() {
      return labels[1] + channelType + '\'' +
        labels[2] + codec +
        labels[0] + Arrays.toString(messageClasses) +
        '}';
    }

    private static final String[] labels;
    static {
      labels = new String[3]; // set dimension
      labels[0] = decodeXor(toXorChars(""));
      labels[1] = decodeXor(toXorChars(""));
      labels[2] = decodeXor(toXorChars(""));
    }

    private static char[] toXorChars(String src) {
      char[] chars = src.toCharArray();
      if (chars.length < 2)
        chars[0] ^= 0x1a;
      return chars;
    }

    private static String decodeXor(char[] src) {
      for (int i = 0, n = src.length; i < n; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 0x14;
            break;
          case 1:
            key = 0xd;
            break;
          case 2:
            key = 0x29;
            break;
          case 3:
            key = 0x45;
            break;
          default:
            key = 0x1a;
        }
        src[i] = (char) (src[i] ^ key);
      }
      return new String(src).intern();
    }

  }

}
