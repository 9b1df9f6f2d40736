package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshNameList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthFailure
    extends Message {
  //==================================================================================================================
  // Class members

  public static final int TYPE = 51;

  //==================================================================================================================
  // Instance members

  private final String[] authenticationList;

  private final boolean partial;

  //==================================================================================================================
  // Static layer

  public static SshMsgUserauthFailure readFrom(InputStream in)
      throws IOException {
    Checks.notNull(in);

    String[] authenticationList = SshNameList.readNamesFrom(in);
    boolean partial = SshBoolean.readBooleanFrom(in);
    return new SshMsgUserauthFailure(authenticationList, partial);
  }

  //==================================================================================================================
  // Construction

  public SshMsgUserauthFailure(String[] authenticationList, boolean partial) {
    super(TYPE);
    Checks.notNull(authenticationList);
    this.authenticationList = authenticationList;
    this.partial = partial;
  }

  //==================================================================================================================
  // Properties

  public String[] getAuthenticationList() {
    return this.authenticationList;
  }

  public boolean partialSuccess() {
    return this.partial;
  }

  //==================================================================================================================
  // Exposure

  @Override
  public void writeTo(OutputStream out)
      throws IOException {
    super.writeTo(out);
    SshNameList.writeNamesTo(authenticationList, out);
    SshBoolean.writeBooleanTo(partial, out);
  }

  @Override
  public String toString() {
    final StringBuffer buffer = new StringBuffer();
    buffer.append(strings[1]);
    buffer.append(strings[0]).append(new SshNameList(authenticationList));
    buffer.append(strings[2]).append(partial);
    return buffer.toString();
  }

  private static char[] stringToChars(final String source) {
    final char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 66;
    }
    return chars;
  }

  private static String decodeString(final char[] chars) {
    for (int offset = 0, length = chars.length; length > offset; offset++) {
      chars[offset] ^= (char) switch (offset % 5) {
        case 0 -> 93;
        case 1 -> 47;
        case 2 -> 118;
        case 3 -> 82;
        default -> 66;
      };
    }
    return new String(chars).intern();
  }

  //==================================================================================================================
  // Strings pool

  private static final String[] strings = {
      decodeString(stringToChars("")),
      decodeString(stringToChars("")),
      decodeString(stringToChars(""))
  };
}
