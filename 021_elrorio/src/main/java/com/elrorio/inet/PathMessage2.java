package com.elrorio.inet;

import com.elrorio.inet.remote.Packet;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PathMessage2 extends Packet implements PathVisitable {

  public static Packet readFrom(InputStream inputstream) throws IOException {
    long requestId = LongIo.readId(inputstream);
    String path = BytesIo.readString(inputstream);
    Packet message = new PathMessage2(path);
    message.setRequestId(requestId);
    return message;
  }

  public static final int TYPE_ID = 17;

  private final String path;

  public PathMessage2(String path) {
    super(TYPE_ID);
    Assert.notNull(path);
    this.path = path;
  }

  public String getPath() {
    return path;
  }

  @Override
  public void writeTo(OutputStream outputstream) throws IOException {
    super.writeTo(outputstream);
    BytesIo.writeString(path, outputstream);
  }

  public Packet accept(Visitor visitor) throws IOException {
    Assert.notNull(visitor);
    return visitor.visit(this);
  }

  @Override
  public String toString() {
    return strings + path;
  }

  private static final String strings = xorDecode(toKeyChars(""));

  private static char[] toKeyChars( String s ) {
    char[] chars = s.toCharArray();
    if( chars.length < 2 ) {
      chars[0] ^= 0x60;
    }
    return chars;
  }

  // Reverses the XOR obfuscation of a string constant.
  private static String xorDecode( char[] chars ) {
    char[] xchars = chars;
    for( int i = 0, n = chars.length; i < n; i++ ) {
      int mask;
      switch( i % 5 ) {
        case 0: mask = 0x70; break;
        case 1: mask = 0x35; break;
        case 2: mask = 0x35; break;
        case 3: mask = 0x68; break;
        default: mask = 0x60; break;
      }
      xchars[i] ^= mask;
    }
    return new String( xchars ).intern();
  }

}
