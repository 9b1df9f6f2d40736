package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec$Entry;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec$Factory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthInfoRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthInfoResponseCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestCodec$Entry;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestKeyboardInteractiveCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestNoneCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoResponse;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestKeyboardInteractive;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Preconditions;

import java.util.Collection;

public class KeyboardInteractiveMessages
        implements MessageCodec$Factory {

  private static final String[] TEXT = {decode(""), decode("")};

  public static final Class[] REQUEST_TYPES;
  public static final SshMsgUserAuthRequestCodec$Entry[] METHOD_ENTRIES;
  public static final MessageCodec$Entry[] ENTRIES;

  static {
    REQUEST_TYPES = new Class[]{SshMsgUserAuthRequestNone.class, SshMsgUserAuthRequestKeyboardInteractive.class};
    METHOD_ENTRIES = new SshMsgUserAuthRequestCodec$Entry[]{new SshMsgUserAuthRequestCodec$Entry(TEXT[1], new SshMsgUserAuthRequestNoneCodec(), SshMsgUserAuthRequestNone.class), new SshMsgUserAuthRequestCodec$Entry(TEXT[0], new SshMsgUserAuthRequestKeyboardInteractiveCodec(), SshMsgUserAuthRequestKeyboardInteractive.class)};
    ENTRIES = new MessageCodec$Entry[]{new MessageCodec$Entry(50, new SshMsgUserAuthRequestCodec(METHOD_ENTRIES), KeyboardInteractiveMessages.REQUEST_TYPES), new MessageCodec$Entry(60, new SshMsgUserAuthInfoRequestCodec(), SshMsgUserAuthInfoRequest.class), new MessageCodec$Entry(61, new SshMsgUserAuthInfoResponseCodec(), SshMsgUserAuthInfoResponse.class)};
  }

  private final MessageCodec$Entry[] entries;

  public static KeyboardInteractiveMessages defaultMessages() {
    Collection<MessageCodec$Entry> collection = ArrayUtils.concat(new MessageCodec$Entry[][]{AuthenticationMessages.ENTRIES, ENTRIES});
    return new KeyboardInteractiveMessages(collection.toArray(new MessageCodec$Entry[collection.size()]));
  }

  public KeyboardInteractiveMessages(MessageCodec$Entry... entries) {
    Preconditions.checkNotNull(entries);
    this.entries = entries;
  }

  @Override
  public MessageCodec update(MessageCodec codec) {
    return codec.set(this.entries);
  }

  // Decodes an obfuscated string constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 25;
          break;
        case 1:
          key = 59;
          break;
        case 2:
          key = 13;
          break;
        case 3:
          key = 67;
          break;
        default:
          key = 103;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
