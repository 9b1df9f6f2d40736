package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthPkOkCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestNoneCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestPublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signatures;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPkOk;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKey;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKeySignature;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;

import java.util.Collection;

/**
 * Public key authentication messages factory and utility methods
 */
public class PublicKeyAuthenticationMessages implements MessageCodec.Factory {

  private static final int[] KEY_TABLE = {16, 94, 58, 77, 39, 76, 126};

  private static final String[] METHOD_NAMES = decodeStrings("", 4, 83, 2);

  public static final Class[] REQUEST_TYPES = {
    SshMsgUserAuthRequestNone.class,
    SshMsgUserAuthRequestPublicKey.class,
    SshMsgUserAuthRequestPublicKeySignature.class
  };

  public static MessageCodec init(MessageCodec messageCodec) {
    return AuthenticationMessages.init(messageCodec.set(publicKeyEntries()));
  }

  public static PublicKeyAuthenticationMessages defaultMessages() {
    Collection entries = CollectionUtil.concatArrays(new MessageCodec.Entry[][]{AuthenticationMessages.ENTRIES, publicKeyEntries()});
    return new PublicKeyAuthenticationMessages((MessageCodec.Entry[]) entries.toArray(new MessageCodec.Entry[entries.size()]));
  }

  private static MessageCodec.Entry[] publicKeyEntries() {
    PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec());
    return new MessageCodec.Entry[]{
      new MessageCodec.Entry(50, new SshMsgUserAuthRequestCodec(authRequestEntries()), REQUEST_TYPES),
      new MessageCodec.Entry(60, new SshMsgUserAuthPkOkCodec(publicKeyCodec), SshMsgUserAuthPkOk.class)
    };
  }

  private static SshMsgUserAuthRequestCodec.Entry[] authRequestEntries() {
    PublicKeyCodec pubKeyCodec = PublicKeys.init(new PublicKeyCodec());
    SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());
    return new SshMsgUserAuthRequestCodec.Entry[]{
      new SshMsgUserAuthRequestCodec.Entry(METHOD_NAMES[0], new SshMsgUserAuthRequestNoneCodec(), SshMsgUserAuthRequestNone.class),
      new SshMsgUserAuthRequestCodec.Entry(METHOD_NAMES[1], new SshMsgUserAuthRequestPublicKeyCodec(pubKeyCodec, signatureCodec), SshMsgUserAuthRequestPublicKey.class, SshMsgUserAuthRequestPublicKeySignature.class)
    };
  }

  /**
   * Decodes the encoded string constants; each segment after the first is prefixed by its length.
   */
  private static String[] decodeStrings(String data, int length, int key, int count) {
    String[] result = new String[count];
    int position = 0;
    int index = 0;
    while (true) {
      char[] chars = data.substring(index, index + length).toCharArray();
      for (int i = 0; i < chars.length; i++) {
        chars[i] = (char) (chars[i] ^ (key ^ KEY_TABLE[i % 7]));
      }
      result[position++] = new String(chars).intern();
      index += length;
      if (index >= data.length()) {
        return result;
      }
      length = data.charAt(index);
      index++;
    }
  }

  private final MessageCodec.Entry[] entries;

  public PublicKeyAuthenticationMessages(MessageCodec.Entry... entries) {
    Parameters.assertNotNull(entries);
    this.entries = entries;
  }

  @Override
  public MessageCodec update(MessageCodec messageCodec) {
    return messageCodec.set(entries);
  }

}
