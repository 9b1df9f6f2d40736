package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgDebug extends Message implements TransportDispatchable {

  public static final int TYPE = 4;

  private final boolean alwaysDisplay;
  private final String message;
  private final String languageTag;

  public static SshMsgDebug readFrom(InputStream in) throws IOException {
    Assert.notNull(in);

    boolean alwaysDisplay = SshBoolean.readBooleanFrom(in);
    String message = new String(SshString.readValue(in), strings[4]);
    String languageTag =  new String(SshString.readValue(in), strings[5]);

    return new SshMsgDebug(alwaysDisplay, message, languageTag);
  }

  public static Message readFrom(SshReader reader) throws IOException {
    Assert.notNull(reader);
    boolean alwaysDisplay = reader.readBoolean();
    String message = reader.readString();
    String languageTag = reader.readString();

    return new SshMsgDebug(alwaysDisplay, message, languageTag);
  }

  public SshMsgDebug(boolean alwaysDisplay, String message, String languageTag) {
    super(4);
    Assert.notNull(message);
    Assert.notNull(languageTag);
    this.alwaysDisplay = alwaysDisplay;
    this.message = message;
    this.languageTag = languageTag;
  }

  public boolean getAlwaysDisplay() {
    return alwaysDisplay;
  }

  public String getMessage() {
    return message;
  }

  public String getLanguageTag() {
    return languageTag;
  }

  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);

    SshBoolean.writeBooleanTo(alwaysDisplay, out);
    SshString.writeValue(message.getBytes(strings[4]), out);
    SshString.writeValue(languageTag.getBytes(strings[5]), out);
  }

  public void writeTo(SshWriter writer) throws IOException {
    super.writeTo(writer);
    writer.writeBoolean(alwaysDisplay);
    writer.writeString(message);
    writer.writeString(languageTag);
  }

  public boolean accept(TransportMessageDispatcher dispatcher) {
    return dispatcher.onSshMsgDebug(this);
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(strings[3]);
    buffer.append(strings[1]).append(alwaysDisplay);
    buffer.append(strings[0]).append(message);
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
    if (chars.length < 2) { chars[0] ^= 0x65; }
    return chars;
  }
  private static String decodeString(char chars[]) {
    int i = 0;
    for (int length = chars.length; length > i; i++) {
      chars[i] ^= (i % 5) == 0 ? 10 :
                  (i % 5) == 1 ? 104 :
                  (i % 5) == 2 ? 110:
                  (i % 5) == 3 ? 80 : 101;
    }
    return (new String(chars)).intern();
  }
}
