package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.MessageCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EmptyMessageSerializer implements MessageCodec {

  public String getName() {
    return strings[1];
  }

  public Class getMessageClass() {
    return NoArgCommand2.class;
  }

  public String getDescription() {
    return strings[2];
  }

  public boolean hasArgument() {
    return false;
  }

  public void write(Message message, OutputStream outputstream) throws IOException {
    Assert.areEqual(message.getClass(), getClass(), strings[3]);
    StringIo.write(getName(), strings[0], false, false, outputstream);
  }

  public Message read(Session connection, InputStream inputstream) throws IOException {
    if(!StringIo.read(inputstream, false, strings[0]).equalsIgnoreCase(getName())) {
      return null;
    }
    return new NoArgCommand2(connection);
  }

  private static final String[] strings;
  static {
    strings = new String[] {
      xorDecode(toKeyChars("")),
      xorDecode(toKeyChars("")),
      xorDecode(toKeyChars("")),
      xorDecode(toKeyChars("")),
    };
  }

  private static char[] toKeyChars( String s ) {
    char[] chars = s.toCharArray();
    if( chars.length < 2 ) {
      chars[0] ^= 0x1b;
    }
    return chars;
  }

  // Reverses the XOR obfuscation of a string constant.
  private static String xorDecode( char[] chars ) {
    char[] xchars = chars;
    for( int i = 0, n = chars.length; i < n; i++ ) {
      int mask;
      switch( i % 5 ) {
        case 0: mask = 0x5c; break;
        case 1: mask = 0x22; break;
        case 2: mask = 0x49; break;
        case 3: mask = 0x5a; break;
        default: mask = 0x1b; break;
      }
      xchars[i] ^= mask;
    }
    return new String( xchars ).intern();
  }

}
