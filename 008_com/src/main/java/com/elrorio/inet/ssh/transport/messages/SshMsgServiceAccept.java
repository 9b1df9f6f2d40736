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
 * SSH_MSG_SERVICE_ACCEPT message, carrying the name of the accepted service.
 * <p/>
 * A read failure yields a message with an empty service name.
 */
public class SshMsgServiceAccept extends Message {


  public static final int TYPE = 6;


  private static final String[] encodedStrings = new String[] {
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
  };


  private final String serviceName;


  public static SshMsgServiceAccept readFrom(InputStream in) {
    Assert.notNull(in);
    try {
      String serviceName = new String(SshString.readValue(in), encodedStrings[1]);
      return new SshMsgServiceAccept(serviceName);
    } catch (IOException e) {
      return new SshMsgServiceAccept("");
    }
  }

  public static Message readFrom(SshReader reader) {
    Assert.notNull(reader);
    try {
      String serviceName = reader.readString();
      return new SshMsgServiceAccept(serviceName);
    } catch (IOException e) {
      return new SshMsgServiceAccept("");
    }
  }


  public SshMsgServiceAccept(String serviceName) {
    super(TYPE);
    Assert.notNull(serviceName);
    this.serviceName = serviceName;
  }


  public String getServiceName() {
    return serviceName;
  }


  @Override
  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    SshString.writeValue(serviceName.getBytes(encodedStrings[1]), out);
  }

  @Override
  public void writeTo(SshWriter writer) throws IOException {
    super.writeTo(writer);
    writer.writeString(serviceName);
  }


  @Override
  public String toString() {
    return (encodedStrings[0] + serviceName);
  }

  private static char[] toXorChars(String value) {
    char[] result = value.toCharArray();
    if (result.length < 2) {
      result[0] ^= 22;
    }
    return (result);
  }

  // Decodes the encoded string constants with a repeating five-key XOR.
  private static String xorDecode(char[] chars) {
    for (int i = 0, size = chars.length; i < size; i++) {
      chars[i] ^= ((i % 5) == 0) ? 112 :
                  ((i % 5) == 1) ? 93 :
                  ((i % 5) == 2) ? 24 :
                  ((i % 5) == 3) ? 14 : 22;
    }
    return new String(chars).intern();
  }

}
