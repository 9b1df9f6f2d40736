package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.CollectionUtils;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthInfoRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthInfoResponseCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthPasswdChangeReqCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthPkOkCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestKeyboardInteractiveCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestNoneCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestPasswordCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestPublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signatures;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoResponse;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPasswdChangeReq;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPkOk;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestKeyboardInteractive;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNewPassword;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPassword;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKey;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKeySignature;

import java.util.Collection;

public class PasswordPublicKeyAuthenticationMessages implements MessageCodec.Factory {

  public static final Class<?>[] REQUEST_TYPES = new Class<?>[]{
      SshMsgUserAuthRequestNone.class,
      SshMsgUserAuthRequestPassword.class,
      SshMsgUserAuthRequestNewPassword.class,
      SshMsgUserAuthRequestPublicKey.class,
      SshMsgUserAuthRequestPublicKeySignature.class,
      SshMsgUserAuthRequestKeyboardInteractive.class
  };

  public static MessageCodec init(MessageCodec codec) {
    return AuthenticationMessages.init(codec.set(createEntries()));
  }

  public static PasswordPublicKeyAuthenticationMessages defaultMessages() {
    Collection entries = CollectionUtils.concatArrays(new MessageCodec.Entry[][]{});
    return new PasswordPublicKeyAuthenticationMessages((MessageCodec.Entry[]) entries.toArray(new MessageCodec.Entry[entries.size()]));
  }

  public static MessageCodec initPasswordChangeRequestEntry(MessageCodec codec) {
    return codec.set(new MessageCodec.Entry((byte) 60, new SshMsgUserAuthPasswdChangeReqCodec(), SshMsgUserAuthPasswdChangeReq.class));
  }

  public static MessageCodec initPublicKeyOkEntry(MessageCodec codec) {
    PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec());
    return codec.set(new MessageCodec.Entry((byte) 60, new SshMsgUserAuthPkOkCodec(publicKeyCodec), SshMsgUserAuthPkOk.class));
  }

  public static MessageCodec initKeyboardInteractiveEntry(MessageCodec codec) {
    return codec.set(
        new MessageCodec.Entry((byte) 60, new SshMsgUserAuthInfoRequestCodec(), SshMsgUserAuthInfoRequest.class),
        new MessageCodec.Entry((byte) 61, new SshMsgUserAuthInfoResponseCodec(), SshMsgUserAuthInfoResponse.class));
  }

  private static MessageCodec.Entry[] createEntries() {
    return new MessageCodec.Entry[]{
        new MessageCodec.Entry((byte) 50,
            new SshMsgUserAuthRequestCodec(createRequestEntries()), REQUEST_TYPES)};
  }

  private static SshMsgUserAuthRequestCodec.Entry[] createRequestEntries() {
    PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec());
    SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());
    return new SshMsgUserAuthRequestCodec.Entry[]{
        new SshMsgUserAuthRequestCodec.Entry(requestNames[2], new SshMsgUserAuthRequestNoneCodec(), SshMsgUserAuthRequestNone.class),
        new SshMsgUserAuthRequestCodec.Entry(requestNames[1], new SshMsgUserAuthRequestPasswordCodec(), SshMsgUserAuthRequestPassword.class, SshMsgUserAuthRequestNewPassword.class),
        new SshMsgUserAuthRequestCodec.Entry(requestNames[3], new SshMsgUserAuthRequestPublicKeyCodec(publicKeyCodec, signatureCodec), SshMsgUserAuthRequestPublicKey.class, SshMsgUserAuthRequestPublicKeySignature.class),
        new SshMsgUserAuthRequestCodec.Entry(requestNames[0], new SshMsgUserAuthRequestKeyboardInteractiveCodec(), SshMsgUserAuthRequestKeyboardInteractive.class)};
  }

  private final MessageCodec.Entry[] entries;

    /**
     * Constructor.
     *
     * @param entries {@link com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec.Entry} array, must be non-<code>null</code>
     */
  public PasswordPublicKeyAuthenticationMessages(MessageCodec.Entry... entries) {
    Preconditions.requireNonNull(entries);
    this.entries = entries;
  }

  @Override
  public MessageCodec update(MessageCodec codec) {
    return codec.set(entries);
  }

  private static final String[] requestNames;

  // Each packed string holds length-prefixed chunks; the two parts use different keys.
  static {
    String[] names = new String[4];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0014';
    int offset = -1;
    while (true) {
      offset++;
      names[count++] = decodeString(36, decodeChars(packed.substring(offset, offset + chunkLength)));
      if ((offset += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(offset);
    }
    packed = "";
    packedLength = "".length();
    chunkLength = '\u0004';
    offset = -1;
    while (true) {
      offset++;
      names[count++] = decodeString(24, decodeChars(packed.substring(offset, offset + chunkLength)));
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
      cs[0] = (char) (cs[0] ^ 30);
    }
    return cs;
  }

  private static String decodeString(int k, char[] cs) {
    for (int i = 0, n = cs.length; i < n; i++) {
      cs[i] = (char) (cs[i] ^ (k ^ (i % 7 == 0 ? 71 : i % 7 == 1 ? 18 : i % 7 == 2 ? 103 : i % 7 == 3 ? 4 : i % 7 == 4 ? 1 : i % 7 == 5 ? 124 : 30)));
    }
    return new String(cs).intern();
  }
}
