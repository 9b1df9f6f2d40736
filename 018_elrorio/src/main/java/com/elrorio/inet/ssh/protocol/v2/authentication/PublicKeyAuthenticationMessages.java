package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.CollectionUtils;
import com.elrorio.Preconditions;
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

import java.util.Collection;

/**
 * Message type registry for {@link PublicKeyClientAuthentication}.
 */
public class PublicKeyAuthenticationMessages implements MessageCodec.Factory {

  public static final Class<?>[] REQUEST_TYPES = new Class<?>[]{
      SshMsgUserAuthRequestNone.class,
      SshMsgUserAuthRequestPublicKey.class,
      SshMsgUserAuthRequestPublicKeySignature.class
  };

  public static MessageCodec init(MessageCodec codec) {
    return AuthenticationMessages.init(codec.set(createEntries()));
  }

  public static PublicKeyAuthenticationMessages defaultMessages() {
    Collection entries = CollectionUtils.concatArrays(new MessageCodec.Entry[][]{});
    return new PublicKeyAuthenticationMessages((MessageCodec.Entry[]) entries.toArray(new MessageCodec.Entry[entries.size()]));
  }

  private static MessageCodec.Entry[] createEntries() {
    PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec());
    return new MessageCodec.Entry[]{
        new MessageCodec.Entry((byte) 50,
            new SshMsgUserAuthRequestCodec(createRequestEntries()), REQUEST_TYPES),
        new MessageCodec.Entry((byte) 60, new SshMsgUserAuthPkOkCodec(publicKeyCodec), SshMsgUserAuthPkOk.class)};
  }

  private static SshMsgUserAuthRequestCodec.Entry[] createRequestEntries() {
    PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec());
    SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());
    return new SshMsgUserAuthRequestCodec.Entry[]{
        new SshMsgUserAuthRequestCodec.Entry(requestNames[0], new SshMsgUserAuthRequestNoneCodec(), SshMsgUserAuthRequestNone.class),
        new SshMsgUserAuthRequestCodec.Entry(requestNames[1], new SshMsgUserAuthRequestPublicKeyCodec(publicKeyCodec, signatureCodec), SshMsgUserAuthRequestPublicKey.class, SshMsgUserAuthRequestPublicKeySignature.class)};
  }

  private final MessageCodec.Entry[] entries;

    /**
     * Constructor.
     *
     * @param entries {@link com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec.Entry} array, must be non-<code>null</code>
     */
  public PublicKeyAuthenticationMessages(MessageCodec.Entry... entries) {
    Preconditions.requireNonNull(entries);
    this.entries = entries;
  }

  @Override
  public MessageCodec update(MessageCodec codec) {
    return codec.set(entries);
  }

  private static final String[] requestNames;

  // The packed string holds length-prefixed chunks.
  static {
    String[] names = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0004';
    int offset = -1;
    while (true) {
      offset++;
      names[count++] = decodeString(55, decodeChars(packed.substring(offset, offset + chunkLength)));
      if ((offset += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(offset);
    }
    requestNames = names;
  }

  private static char[] decodeChars(String arg) {
    char[] cs = arg.toCharArray();
    if (cs.length < 2) {
      cs[0] = (char) (cs[0] ^ 117);
    }
    return cs;
  }

  private static String decodeString(int k, char[] cs) {
    for (int i = 0, n = cs.length; i < n; i++) {
      cs[i] = (char) (cs[i] ^ (k ^ (i % 7 == 0 ? 124 : i % 7 == 1 ? 108 : i % 7 == 2 ? 33 : i % 7 == 3 ? 2 : i % 7 == 4 ? 72 : i % 7 == 5 ? 48 : 117)));
    }
    return new String(cs).intern();
  }
}
