package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgServiceAccept extends Message {

  public static final int TYPE = 6;

  private final String serviceName;

  public static SshMsgServiceAccept readFrom(InputStream in) {
    Assert.notNull(in);
    try {
      String name = new String(SshString.readValue(in), strings[0]);
      return new SshMsgServiceAccept(name);
    } catch (IOException e) {
      return new SshMsgServiceAccept("");
    }
  }

  public static Message readFrom(SshReader reader) {
    Assert.notNull(reader);
    try {
      String name = reader.readString();
      return new SshMsgServiceAccept(name);
    } catch (IOException e) {
      return new SshMsgServiceAccept("");
    }
  }

  public SshMsgServiceAccept(String serviceName) {
    super(6);
    Assert.notNull(serviceName);
    this.serviceName = serviceName;
  }

  public String getServiceName() {
    return serviceName;
  }

  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    SshString.writeValue(serviceName.getBytes(strings[0]), out);
  }

  public void writeTo(SshWriter writer) throws IOException {
    super.writeTo(writer);
    writer.writeString(serviceName);
  }

  public String toString() {
    return strings[1] + serviceName;
  }

  private static final String strings[] = {
          decodeString(decodeChars("")),
          decodeString(decodeChars(""))
  };
  private static char[] decodeChars(String s) {
    char chars[] = s.toCharArray();
    if (chars.length < 2) { chars[0] ^= 0x25; }
    return chars;
  }
  private static String decodeString(char chars[]) {
    int i = 0;
    for (int length = chars.length; length > i; i++) {
      chars[i] ^= (i % 5) == 0 ? 15 :
                  (i % 5) == 1 ? 39 :
                  (i % 5) == 2 ? 107:
                  (i % 5) == 3 ? 5 : 37;
    }
    return (new String(chars)).intern();
  }
}
