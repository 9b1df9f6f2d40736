package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgIgnore extends Message implements TransportDispatchable {

  public static final int TYPE = 2;

  private final byte[] data;

  public static SshMsgIgnore readFrom(InputStream in) {
    try {
      byte[] data = SshString.readValue(in);

      return new SshMsgIgnore(data);
    } catch (Exception e) {
      return new SshMsgIgnore(new byte[0]);
    }
  }

  public static Message readFrom(SshReader reader) throws IOException {
    Assert.notNull(reader);
    byte[] data = reader.readStringAsByteArray();

    return new SshMsgIgnore(data);
  }

  public SshMsgIgnore(byte[] data) {
    super(2);
    Assert.notNull(data);
    this.data = data;
  }

  public byte[] getData() {
    return data;
  }

  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    SshString.writeValue(data, out);
  }

  public void writeTo(SshWriter writer) throws IOException {
    super.writeTo(writer);
    writer.writeString(data);
  }

  public boolean accept(TransportMessageDispatcher dispatcher) {
    return dispatcher.onSshMsgIgnore(this);
  }

  public String toString() {
    return string;
  }
  private static final String string = decodeString(decodeChars(""));
  private static char[] decodeChars(String s) {
    char chars[] = s.toCharArray();
    if (chars.length < 2) { chars[0] ^= 0x5e; }
    return chars;
  }
  private static String decodeString(char chars[]) {
    int i = 0;
    for (int length = chars.length; length > i; i++) {
      chars[i] ^= (i % 5) == 0 ? 34 :
                  (i % 5) == 1 ? 79 :
                  (i % 5) == 2 ? 99:
                  (i % 5) == 3 ? 110 : 94;
    }
    return (new String(chars)).intern();
  }
}
