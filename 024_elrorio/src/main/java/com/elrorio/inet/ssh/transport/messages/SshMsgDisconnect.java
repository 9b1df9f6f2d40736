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

public final class SshMsgDisconnect extends Message implements TransportDispatchable {

  public static final int TYPE = 1;

  private final long reasonCode;
  private final String description;
  private final String languageTag;

  public static SshMsgDisconnect readFrom(InputStream inputStream) throws IOException {
    Assert.notNull(inputStream);

    int reasonCode = SshUint32.readIntFrom(inputStream);
    String description = new String(SshString.readValue(inputStream), strings[0]);
    String languageTag = new String(SshString.readValue(inputStream), strings[1]);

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
    super(1);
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

  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    SshUint32.writeLongTo(reasonCode, out);
    SshString.writeValue(description.getBytes(strings[0]), out);
    SshString.writeValue(languageTag.getBytes(strings[1]), out);
  }

  public void writeTo(SshWriter writer) throws IOException {
    super.writeTo(writer);
    writer.writeUint32(reasonCode);
    writer.writeString(description);
    writer.writeString(languageTag);
  }

  public boolean accept(TransportMessageDispatcher dispatcher) {
    return dispatcher.onSshMsgDisconnect(this);
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(strings[4]);
    buffer.append(strings[3]).append(reasonCode);
    buffer.append(strings[5]).append(description);
    buffer.append(strings[2]).append(languageTag).append("");
    return buffer.toString();
  }
  private static final String strings[] = {
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars(""))
  };
  private static char[] decodeChars(String s) {
    char chars[] = s.toCharArray();
    if (chars.length < 2) { chars[0] ^= 0x64; }
    return chars;
  }
  private static String decodeString(char chars[]) {
    int i = 0;
    for (int length = chars.length; length > i; i++) {
      chars[i] ^= (i % 5) == 0 ? 74 :
                  (i % 5) == 1 ? 106 :
                  (i % 5) == 2 ? 115:
                  (i % 5) == 3 ? 19 : 100;
    }
    return (new String(chars)).intern();
  }
}
