package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ArgumentChecks;
import com.elrorio.BooleanFormat;
import com.elrorio.util.IoUtils;
import com.elrorio.Serializer;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestUnknown;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A {@code SSH_MSG_CHANNEL_REQUEST} stream.
 */
public class SshMsgChannelRequestCodec
  implements Serializer<Message> {

  private final Map<String, Entry> entriesByType;
  private final Map<Class, Entry> entriesByClass;

  public SshMsgChannelRequestCodec(Entry... entries) {
    entriesByType = new HashMap<String, Entry>();
    entriesByClass = new HashMap<Class, Entry>();
    set(entries);
  }

  public SshMsgChannelRequestCodec set(Entry... entries) {
    for (Entry entry : entries) {
      entriesByType.put(entry.requestType, entry);
      for (Class messageClass : entry.messageClasses) {
        entriesByClass.put(messageClass, entry);
      }
    }
    return this;
  }

  @Override
  public Message read(InputStream in)
    throws IOException {
    int recipient = Uint32Codec.readValue(in);
    String type = StringCodec.readUsAsciiValue(in);
    boolean want = BooleanFormat.read(in);
    try {
      return findByRequestType(type).codec.read(in, recipient, want);
    } catch (IllegalArgumentException e) {
      byte[] buffer = IoUtils.readAll(in);
      return new SshMsgChannelRequestUnknown(recipient, type, want, buffer);
    }
  }

  @Override
  public void write(Message message, OutputStream out)
    throws IOException {
    SshMsgChannelRequest request = (SshMsgChannelRequest) message;
    Entry entry = findByMessage(request);
    Uint32Codec.writeValue(request.recipientChannel, out);
    StringCodec.writeUsAsciiValue(entry.requestType, out);
    BooleanFormat.write(request.wantReply, out);
    entry.codec.write(request, out);
  }

  @Override
  public String toString() {
    return labels[1] + entriesByType +
      labels[2] + entriesByClass +
      '}';
  }

  private Entry findByRequestType(String requestType) {
    Entry entry = entriesByType.get(requestType);
    if (entry == null) {
      throw new IllegalArgumentException(labels[0] + requestType);
    }
    return entry;
  }

  private Entry findByMessage(SshMsgChannelRequest message) {
    Entry entry = entriesByClass.get(message.getClass());
    if (entry == null) {
      throw new IllegalArgumentException(labels[3] + message.getClass());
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
      chars[0] ^= 0x17;
    return chars;
  }

  private static String decodeXor(char[] src) {
    for (int i = 0, n = src.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 0x3a;
          break;
        case 1:
          key = 0x1f;
          break;
        case 2:
          key = 0x24;
          break;
        case 3:
          key = 0x43;
          break;
        default:
          key = 0x17;
      }
      src[i] = (char) (src[i] ^ key);
    }
    return new String(src).intern();
  }


  public interface RequestCodec {

    SshMsgChannelRequest read(InputStream in, int recipient, boolean want)
      throws IOException;

    void write(SshMsgChannelRequest message, OutputStream out)
      throws IOException;
  }

  public static class Entry {
    public final String requestType;
    public final RequestCodec codec;
    public final Class[] messageClasses;

    public Entry(String requestType, RequestCodec codec, Class... messageClasses) {
      ArgumentChecks.requireNonNull(requestType);
      this.requestType = requestType;
      ArgumentChecks.requireNonNull(codec);
      this.codec = codec;
      ArgumentChecks.requireNonNull(messageClasses);
      this.messageClasses = messageClasses;
    }

    @Override
    public String toString() {
      return labels[1] + requestType + '\'' +
        labels[0] + codec +
        labels[2] + Arrays.toString(messageClasses) +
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
        chars[0] ^= 0x3c;
      return chars;
    }

    private static String decodeXor(char[] src) {
      for (int i = 0, n = src.length; i < n; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 0x32;
            break;
          case 1:
            key = 0x4e;
            break;
          case 2:
            key = 0x4d;
            break;
          case 3:
            key = 0x6e;
            break;
          default:
            key = 0x3c;
        }
        src[i] = (char) (src[i] ^ key);
      }
      return new String(src).intern();
    }

  }

}
