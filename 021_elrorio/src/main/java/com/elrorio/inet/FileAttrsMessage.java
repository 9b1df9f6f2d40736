package com.elrorio.inet;

import com.elrorio.inet.packet.Packet;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileAttrsMessage extends Packet implements PathVisitable {

  public static final int TYPE_ID = 9;

  private final String path;
  private final Container2 attrs;


  public static Packet readFrom(InputStream in) throws IOException {
    long seqNo = LongIo.readUIntStrict(in);
    Packet packet = new FileAttrsMessage(BytesIo.readString(in), Container2.readFrom(in));
    packet.setSequenceNo(seqNo);
    return packet;
  }


  public FileAttrsMessage(String path, Container2 attrs) {
    super(TYPE_ID);
    Assert.notNull(path);
    Assert.notNull(attrs);
    this.path = path;
    this.attrs = attrs;
  }


  public String getPath() {
    return path;
  }


  public Container2 getAttrs() {
    return attrs;
  }


  @Override
  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    BytesIo.writeString(path, out);
    attrs.write(out);
  }


  public Packet accept(Visitor visitor) throws IOException {
    Assert.notNull(visitor);
    return visitor.visit(this);
  }


  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(strings[2]);
    buf.append(strings[1]).append(path);
    buf.append(strings[0]).append(attrs);
    return buf.toString();
  }

  private static final String[] strings = new String[]{
      xorDecode(toCharKey("")),
      xorDecode(toCharKey("")),
      xorDecode(toCharKey(""))};

  // Helpers that decode the obfuscated string constants.
  private static char[] toCharKey(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2)
     chars[0] ^= 0x5d;
    return chars;
  }

  private static String xorDecode(char[] chars) {
    int length;
    char[] chars2 = chars;
    for (int j = 0; (length = chars2.length) > j; ++j) {
      chars2[j] ^= (char) (j % 5 == 0 ? 47 : j % 5 == 1 ? 63 : j % 5 == 2 ? 104 : j % 5 == 3 ? 105 : 93);
    }
    return new String(chars2).intern();
  }
}
