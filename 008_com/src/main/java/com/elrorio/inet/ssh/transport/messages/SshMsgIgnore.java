package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SSH_MSG_IGNORE message carries arbitrary data that the receiver ignores.

      byte      SSH_MSG_IGNORE
      string    data

 */
public class SshMsgIgnore extends Message implements TransportDispatchable {


  public static final int TYPE = 2;


  private static final String text = xorDecode(toXorChars(""));


  private final byte[] data;


  public static SshMsgIgnore readFrom(InputStream in) {
    try {
      byte[] data = SshString.readValue(in);
      return new SshMsgIgnore(data);
    } catch (Exception e) {
      return new SshMsgIgnore(new byte[] {});
    }
  }

  public static Message readFrom(SshReader reader) throws IOException {
    Assert.notNull(reader);
    byte[] data = reader.readStringAsByteArray();
    return new SshMsgIgnore(data);
  }


  public SshMsgIgnore(byte[] data) {
    super(TYPE);
    Assert.notNull(data);
    this.data = data;
  }


  public byte[] getData() {
    return data;
  }


  @Override
  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    SshString.writeValue(data, out);
  }

  @Override
  public void writeTo(SshWriter writer) throws IOException {
    super.writeTo(writer);
    writer.writeString(data);
  }


  public boolean accept(TransportMessageDispatcher dispatcher) {
    return dispatcher.onSshMsgIgnore(this);
  }

  @Override
  public String toString() {
    return text;
  }

  private static char[] toXorChars(String value) {
    char[] result = value.toCharArray();
    if (result.length < 2) {
      result[0] ^= 123;
    }
    return (result);
  }

  // Decodes the encoded string constant with a repeating five-key XOR.
  private static String xorDecode(char[] chars) {
    for (int i = 0, size = chars.length; i < size; i++) {
      chars[i] ^= ((i % 5) == 0) ? 88 :
                  ((i % 5) == 1) ? 89 :
                  ((i % 5) == 2) ? 85 :
                  ((i % 5) == 3) ? 123 : 123;
    }
    return new String(chars).intern();
  }

}
