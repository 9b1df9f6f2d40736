package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class EncodedCredentials extends EncodedCommand {

  public static final String DEFAULT_CHARSET = xorDecode(toXorChars(""));

  private static final String[] strings = new String[] {
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
  };

  public static final byte[] encodedCharset = StringTools.encode(DEFAULT_CHARSET, strings[0]);

  private final byte[] userBytes;
  private final byte[] passwordBytes;

  public EncodedCredentials(Session connection,
                            byte[] userBytes, byte[] passwordBytes,
                            byte[] paramsCharsetBytes, byte[] charsetBytes) {
    super(connection, userBytes, passwordBytes, encodedCharset);
    Assert.notNull(paramsCharsetBytes);
    this.userBytes = paramsCharsetBytes;
    this.passwordBytes = charsetBytes;
  }

  public EncodedCredentials(Session connection,
                            String paramsCharset, String charset, String user, String password) {
    this(connection,
      StringTools.encode(paramsCharset, strings[0]),
      StringTools.encode(charset, strings[0]),
      StringTools.encode(user, strings[0]),
      password != null ? StringTools.encode(password, strings[0]) : null);
  }

  public byte[] getUserBytes() {
    return userBytes;
  }

  public String getUser() {
    return StringTools.decode(userBytes, strings[0]);
  }

  public byte[] getPasswordBytes() {
    return passwordBytes;
  }

  public String getPassword() {
    return passwordBytes != null ? StringTools.decode(passwordBytes, strings[0]) : null;
  }

  @Override
  public String getParametersString() {
    return super.getParametersString() + strings[1] + (passwordBytes != null ? strings[2] : "");
  }

  private static char[] toXorChars( String s ) {
    char[] chars = s.toCharArray();
    if( chars.length < 2 ) {
      chars[0] ^= 0x03;
    }
    return chars;
  }

  // Reverses the XOR obfuscation of a string constant.
  private static String xorDecode( char[] chars ) {
    char[] xchars = chars;
    for( int i = 0, n = chars.length; i < n; i++ ) {
      int mask;
      switch( i % 5 ) {
        case 0: mask = 0x56; break;
        case 1: mask = 0x09; break;
        case 2: mask = 0x29; break;
        case 3: mask = 0x55; break;
        default: mask = 0x03; break;
      }
      xchars[i] ^= mask;
    }
    return new String( xchars ).intern();
  }

}
