/*
 * Holds an SSH debug message (type 4): a display flag, a UTF-8 text and a language tag, all fixed
 * at construction. It can be read and written either on raw streams or through SshReader and
 * SshWriter, and accept routes it to the dispatcher's onSshMsgDebug.
 */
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

  /**
   * Reads only the payload fields, in the order writeTo emits them after super.writeTo: the
   * boolean, the message decoded as UTF-8, then the tag decoded as US-ASCII.
   */
  public static SshMsgDebug readFrom(InputStream in) throws IOException {
    Assert.notNull(in);
    boolean alwaysDisplay = SshBoolean.readBooleanFrom(in);
    String message = new String(SshString.readValue(in), "UTF-8");
    String languageTag = new String(SshString.readValue(in), "US-ASCII");
    return new SshMsgDebug(alwaysDisplay, message, languageTag);
  }

  public static Message readFrom(SshReader reader) throws IOException {
    // Reader variant; how the two strings are decoded is left to reader.readString.
    Assert.notNull(reader);
    boolean alwaysDisplay = reader.readBoolean();
    String message = reader.readString();
    String languageTag = reader.readString();
    return new SshMsgDebug(alwaysDisplay, message, languageTag);
  } 
  
  public SshMsgDebug(boolean alwaysDisplay, String message, String languageTag) {
    super(TYPE);
    // Message and tag are checked non-null here, so the getters and toString can use them without
    // checks.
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

  /**
   * Field order must stay in step with both readFrom methods, or a written message will not read
   * back.
   */
  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    SshBoolean.writeBooleanTo(alwaysDisplay, out);
    SshString.writeValue(message.getBytes("UTF-8"), out);
    SshString.writeValue(languageTag.getBytes("US-ASCII"), out);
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

  /**
   * For example, (true, "hi", "en") gives "SSH_MSG_DEBUG, always display: true, message: hi (en)".
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("SSH_MSG_DEBUG");
    buf.append(", always display: ").append(alwaysDisplay);
    buf.append(", message: ").append(message);
    buf.append(" (").append(languageTag).append(")");
    return buf.toString();
  }

}
