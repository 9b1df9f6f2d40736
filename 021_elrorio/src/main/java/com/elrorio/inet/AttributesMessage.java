package com.elrorio.inet;

import com.elrorio.inet.remote.Packet;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AttributesMessage extends Packet {

  public static Packet readFrom(InputStream inputstream) throws IOException {
    long requestId = LongIo.readId(inputstream);
    Container2 attrs = Container2.read(inputstream);
    Packet message = new AttributesMessage(attrs);
    message.setRequestId(requestId);
    return message;
  }

  public static final int TYPE_ID = 105;

  private final Container2 attrs;

  public AttributesMessage(Container2 attrs) {
    super(TYPE_ID);
    Assert.notNull(attrs);
    this.attrs = attrs;
  }

  public Container2 getAttrs() {
    return attrs;
  }

  @Override
  public void writeTo(OutputStream outputstream) throws IOException {
    super.writeTo(outputstream);
    attrs.write(outputstream);
  }

  @Override
  public String toString() {
    return strings + attrs;
  }

  private static final String strings = xorDecode(toKeyChars(""));

  private static char[] toKeyChars( String s ) {
    char[] chars = s.toCharArray();
    if( chars.length < 2 ) {
      chars[0] ^= 0x49;
    }
    return chars;
  }

  // Reverses the XOR obfuscation of a string constant.
  private static String xorDecode( char[] chars ) {
    char[] xchars = chars;
    for( int i = 0, n = chars.length; i < n; i++ ) {
      int mask;
      switch( i % 5 ) {
        case 0: mask = 0x6b; break;
        case 1: mask = 0x5b; break;
        case 2: mask = 0x73; break;
        case 3: mask = 0x31; break;
        default: mask = 0x49; break;
      }
      xchars[i] ^= mask;
    }
    return new String( xchars ).intern();
  }

}
