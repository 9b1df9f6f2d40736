package com.elrorio.inet;

import com.elrorio.inet.q.FileInfo;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NamedEntry {

  public static NamedEntry readFrom(InputStream is) throws IOException {
    Assert.notNull(is);
    String name = BytesIo.readString(is, strings[0]);
    String label = BytesIo.readString(is, strings[0]);
    Container2 attrs = Container2.read(is);
    return new NamedEntry(name, label, attrs);
  }

  public static NamedEntry fromSource(FileInfo source) {
    return new NamedEntry(source.getName(), source.toString(), Container2.from(source));
  }

  protected final String name;
  protected final String label;
  protected final Container2 attrs;

  public NamedEntry(String name, String label, Container2 attrs) {
    Assert.notNull(name);
    Assert.notNull(label);
    Assert.notNull(attrs);
    this.name = name;
    this.label = label;
    this.attrs = attrs;
  }

  public String getName() {
    return name;
  }

  public String getLabel() {
    return label;
  }

  public Container2 getAttrs() {
    return attrs;
  }

  public void write(OutputStream os) throws IOException {
    Assert.notNull(os);
    BytesIo.writeString(name, strings[0], os);
    BytesIo.writeString(label, strings[0], os);
    attrs.write(os);
  }

  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(strings[3]).append(name);
    buf.append(strings[1]).append(label);
    buf.append(strings[2]).append(attrs);
    return buf.toString();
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
      chars[0] ^= 0x74;
    }
    return chars;
  }

  // Reverses the XOR obfuscation of a string constant.
  private static String xorDecode( char[] chars ) {
    char[] xchars = chars;
    for( int i = 0, n = chars.length; i < n; i++ ) {
      int mask;
      switch( i % 5 ) {
        case 0: mask = 0x12; break;
        case 1: mask = 0x01; break;
        case 2: mask = 0x42; break;
        case 3: mask = 0x78; break;
        default: mask = 0x74; break;
      }
      xchars[i] ^= mask;
    }
    return new String( xchars ).intern();
  }

}
