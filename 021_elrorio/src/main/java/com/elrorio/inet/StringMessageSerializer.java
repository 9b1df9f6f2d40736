package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StringMessageSerializer implements MessageCodec {

  public String getName() {
    return strings[1];
  }

  public Class getMessageClass() {
    return ValueEvent.class;
  }

  public String getDescription() {
    return strings[2];
  }

  public boolean hasArgument() {
    return true;
  }

  public void write(Message message, OutputStream outputstream) throws IOException {
    ValueEvent te = (ValueEvent) message;
    StringIo.write(getName(), strings[0], false, false, outputstream);
    StringIo.write(te.getValue(), strings[0], false, true, outputstream);
  }

  public Message read(Session connection, InputStream inputstream) throws IOException {
    if(!StringIo.read(inputstream, false, strings[0]).equalsIgnoreCase(getName())) {
      return null;
    }

    String s_0 = StringIo.read(inputstream, true, strings[0]);
    return new ValueEvent(connection, s_0 != null ? s_0 : "");
  }

  private static final String[] strings;
  static {
    strings = new String[] {
      xorDecode(toKeyChars("")),
      xorDecode(toKeyChars("")),
      xorDecode(toKeyChars("")),
    };
  }

  private static char[] toKeyChars( String s ) {
    char[] chars = s.toCharArray();
    if( chars.length < 2 ) {
      chars[0] ^= 0x79;
    }
    return chars;
  }

  // Reverses the XOR obfuscation of a string constant.
  private static String xorDecode( char[] chars ) {
    char[] xchars = chars;
    for( int i = 0, n = chars.length; i < n; i++ ) {
      int mask;
      switch( i % 5 ) {
        case 0: mask = 0x35; break;
        case 1: mask = 0x48; break;
        case 2: mask = 0x20; break;
        case 3: mask = 0x63; break;
        default: mask = 0x79; break;
      }
      xchars[i] ^= mask;
    }
    return new String( xchars ).intern();
  }

}
