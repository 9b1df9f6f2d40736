/*
 * Holds an SSH ignore message (type 2) carrying an opaque byte string. It is parsed, written and
 * dispatched like the other transport messages, through onSshMsgIgnore.
 */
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

  /**
   * Any failure while reading is swallowed and yields a message with empty data, so a malformed
   * payload never throws on this path.
   */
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
  
  /**
   * The array is stored as given, and getData returns the same array, so later changes by the
   * caller show through.
   */
  public SshMsgIgnore(byte[] data) {
    super(TYPE);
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

  /**
   * The payload is left out of the text form.
   */
  public String toString() {
    return "SSH_MSG_IGNORE";
  }

}
