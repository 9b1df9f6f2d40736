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

/**
 * The SSH_MSG_DEBUG message carries debugging information.

      byte      SSH_MSG_DEBUG
      boolean   always_display
      string    message
      string    language tag

 */
public class SshMsgDebug extends Message implements TransportDispatchable {


  public static final int TYPE = 4;


  private static final String[] encodedStrings = new String[] {
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
  };


  private final boolean alwaysDisplay;
  private final String message;
  private final String languageTag;


  public static SshMsgDebug readFrom(InputStream in) throws IOException {
    Assert.notNull(in);
    boolean alwaysDisplay = SshBoolean.readBooleanFrom(in);
    String message = new String(SshString.readValue(in), encodedStrings[0]);
    String languageTag = new String(SshString.readValue(in), encodedStrings[1]);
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
    super(TYPE);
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


  @Override
  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    SshBoolean.writeBooleanTo(alwaysDisplay, out);
    SshString.writeValue(message.getBytes(encodedStrings[0]), out);
    SshString.writeValue(languageTag.getBytes(encodedStrings[1]), out);
  }

  @Override
  public void writeTo(SshWriter writer) throws IOException {
    super.writeTo(writer);
    writer.writeBoolean(alwaysDisplay);
    writer.writeString(message);
    writer.writeString(languageTag);
  }


  public boolean accept(TransportMessageDispatcher dispatcher) {
    return dispatcher.onSshMsgDebug(this);
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(encodedStrings[3]);
    buffer.append(encodedStrings[5]).append(alwaysDisplay);
    buffer.append(encodedStrings[4]).append(message);
    buffer.append(encodedStrings[2]).append(languageTag).append("");
    return (buffer.toString());
  }

  private static char[] toXorChars(String value) {
    char[] result = value.toCharArray();
    if (result.length < 2) {
      result[0] ^= 14;
    }
    return (result);
  }

  // Decodes the encoded string constants with a repeating five-key XOR.
  private static String xorDecode(char[] chars) {
    for (int i = 0, size = chars.length; i < size; i++) {
      chars[i] ^= ((i % 5) == 0) ? 51 :
                  ((i % 5) == 1) ? 112 :
                  ((i % 5) == 2) ? 118 :
                  ((i % 5) == 3) ? 28 : 14;
    }
    return new String(chars).intern();
  }

}
