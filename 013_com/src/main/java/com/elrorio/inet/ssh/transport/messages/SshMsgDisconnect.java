/*
 * Holds an SSH disconnect message (type 1): an unsigned 32-bit reason code, a UTF-8 description
 * and a language tag. It reads and writes itself either on raw streams or through SshReader and
 * SshWriter. accept hands it to the dispatcher's onSshMsgDisconnect.
 */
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

  /**
   * Kept as a long so the full unsigned 32-bit range fits without sign loss.
   */
  private final long          reasonCode;
  private final String        description;
  private final String        languageTag;

  public static SshMsgDisconnect readFrom(InputStream in) throws IOException {
    Assert.notNull(in);
    // The mask turns the signed int into its unsigned value; for example, a raw int of -1 becomes
    // 4294967295.
    long reasonCode = SshUint32.readIntFrom(in) & 0xFFFFFFFFL;
    String description = new String(SshString.readValue(in), "UTF-8");
    String languageTag = new String(SshString.readValue(in), "US-ASCII");
    return new SshMsgDisconnect(reasonCode, description, languageTag);
  }

  public static Message readFrom(SshReader reader) throws IOException {
    Assert.notNull(reader);
    // readUint32 already yields a long, so no mask is applied on this path.
    long reasonCode = reader.readUint32();
    String message = reader.readString();
    String languageTag = reader.readString();
    return new SshMsgDisconnect(reasonCode, message, languageTag);
  }

  /**
   * description and languageTag are checked non-null; reasonCode is not range-checked here.
   */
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

  /**
   * Writes the code with writeLongTo, the counterpart of the masked read, then the description as
   * UTF-8 and the tag as US-ASCII, matching the order readFrom expects.
   */
  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    SshUint32.writeLongTo(reasonCode, out);
    SshString.writeValue(description.getBytes("UTF-8"), out);
    SshString.writeValue(languageTag.getBytes("US-ASCII"), out);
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

  /**
   * For example, (11, "bye", "") gives "SSH_MSG_DISCONNECT, code: 11, description: bye ()".
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
  	buf.append("SSH_MSG_DISCONNECT");
  	buf.append(", code: ").append(reasonCode);
  	buf.append(", description: ").append(description);
    buf.append(" (").append(languageTag).append(")");
  	return buf.toString();
  }

}
