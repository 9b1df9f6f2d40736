package com.elrorio.inet;



import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An SSH message carrying a named request.
 * Each request has a name, a flag telling whether a reply is wanted,
 * and some optional data.
 */
public class ChannelRequest2 extends Message implements Visitable {

  /**
   * The integer-valued operation code for this SSH message
   */
  public static final int MESSAGE_TYPE = 80;
  private final String name;
  private final boolean wantReply;
  private final byte[] data;
  private static final String[] strings = {decodeChars(toXorChars("")), decodeChars(toXorChars("")),
      decodeChars(toXorChars("")), decodeChars(toXorChars(""))};


  /**
   * Reads an SSH data record from the specified input stream.
   *
   * @param input the input stream
   * @return an instance of this class, containing the suppled data
   * @throws java.io.IOException if an I/O error occurs
   */
  public static ChannelRequest2 readFrom(InputStream input) throws IOException {
    Assert.notNull(input);
    String name = new String(BytesIo.readBytes(input), strings[3]);
    boolean reply = SshBoolean.readBoolean(input);
    byte[] data = new byte[input.available()];
    ReadUtil.read(data, input);
    return new ChannelRequest2(name, reply, data);
  }


  /**
   * Creates a new instance of this class.
   *
   * @param name   the name of the request
   * @param reply if true, a reply is to be returned
   * @param data   the data for this request
   */
  public ChannelRequest2(String name, boolean reply, byte[] data) {
    super(MESSAGE_TYPE);
    Assert.notNull(name);
    this.name = name;
    wantReply = reply;
    this.data = data;
  }


  @Override
  public void writeTo(OutputStream output) throws IOException {
    super.writeTo(output);
    BytesIo.writeBytes(name.getBytes(strings[3]), output);
    SshBoolean.writeBoolean(wantReply, output);
    output.write(data);
  }


  /**
   * Returns the name of the request.
   *
   * @return name the request name
   */
  public String getName() {
    return name;
  }


  /**
   * Returns the flag indicating wheather a reply is wanted.
   *
   * @return true if a reply is requested; false otherwise
   */
  public boolean wantReply() {
    return wantReply;
  }


  /**
   * Returns the data supplied with this request.
   *
   * @return the request data
   */
  public byte[] getData() {
    return data;
  }


  @Override
  public String toString() {
    StringBuffer b = new StringBuffer();
    b.append(strings[0]);
    b.append(strings[2] + name);
    b.append(strings[1] + wantReply);
    return b.toString();
  }


  public void accept(MessageVisitor3 v) {
    Assert.notNull(v);
    v.visit(this);
  }

  private static char[] toXorChars(String what){
    char[] c = what.toCharArray();
    if(c.length < 2){
      c[0] = (char)(c[0]^49);
    }
    return c;
  }

  private static String decodeChars(char[] what){
    int i = 0, $3 = what.length;
    while($3 > i){
      char j = what[i];
      int k = -1;
      switch(i++ % 5){
        case 0:
          k = 29;
          break;
        case 1:
          k = 59;
          break;
        case 2:
          k = 65;
          break;
        case 3:
          k = 5;
          break;
        default:
          k = 49;
          break;
      }
      what[i - 1] = (char)(j^k);
    }
    return (new String(what)).intern();
  }

}
