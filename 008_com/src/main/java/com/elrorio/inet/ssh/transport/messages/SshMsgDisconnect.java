package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SSH_MSG_DISCONNECT message indicates a termination of the connection.

      byte      SSH_MSG_DISCONNECT
      uint32    reason code
      string    description
      string    language tag

 */
public final class SshMsgDisconnect extends Message implements TransportDispatchable {


  public static final int TYPE = 1;


  private static final String[] encodedStrings = new String[] {
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
  };


  private final long reasonCode;
  private final String description;
  private final String languageTag;


  public static SshMsgDisconnect readFrom(InputStream in)
    throws IOException
  {
    Assert.notNull(in);
    long reasonCode = SshUint32.readIntFrom(in) & 0xFFFFFFFFL;
    String description = new String(SshString.readValue(in), encodedStrings[0]);
    String languageTag = new String(SshString.readValue(in), encodedStrings[1]);
    return new SshMsgDisconnect(reasonCode, description, languageTag);
  }

  public static Message readFrom(SshReader reader) throws IOException {
    Assert.notNull(reader);
    long reasonCode = reader.readUint32();
    String description = reader.readString();
    String languageTag = reader.readString();
    return new SshMsgDisconnect(reasonCode, description, languageTag);
  }


  public SshMsgDisconnect(long reasonCode, String description, String languageTag) {
    super(TYPE);
    Assert.notNull(description);
    Assert.notNull(languageTag);
    this.reasonCode = reasonCode;
    this.description = description;
    this.languageTag = languageTag;
  }


  public long getReasonCode() {
    return reasonCode;
  }

  public String getDescription() {
    return description;
  }

  public String getLanguageTag() {
    return languageTag;
  }


  @Override
  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    SshUint32.writeLongTo(reasonCode, out);
    SshString.writeValue(description.getBytes(encodedStrings[0]), out);
    SshString.writeValue(languageTag.getBytes(encodedStrings[1]), out);
  }

  @Override
  public void writeTo(SshWriter writer) throws IOException {
    super.writeTo(writer);
    writer.writeUint32(reasonCode);
    writer.writeString(description);
    writer.writeString(languageTag);
  }


  public boolean accept(TransportMessageDispatcher dispatcher) {
    return dispatcher.onSshMsgDisconnect(this);
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(encodedStrings[4]);
    buffer.append(encodedStrings[2]).append(reasonCode);
    buffer.append(encodedStrings[5]).append(description);
    buffer.append(encodedStrings[3]).append(languageTag).append("");
    return (buffer.toString());
  }

  private static char[] toXorChars(String value) {
    char[] result = value.toCharArray();
    if (result.length < 2) {
      result[0] ^= 79;
    }
    return (result);
  }

  // Decodes the encoded string constants with a repeating five-key XOR.
  private static String xorDecode(char[] chars) {
    for (int i = 0, size = chars.length; i < size; i++) {
      chars[i] ^= ((i % 5) == 0) ? 113 :
                  ((i % 5) == 1) ? 79 :
                  ((i % 5) == 2) ? 123 :
                  ((i % 5) == 3) ? 110 : 79;
    }
    return new String(chars).intern();
  }

}
