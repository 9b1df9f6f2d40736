/*
 * Message named SSH_FXP_DATA carrying a request id and a non-null payload; it has only the
 * constructor with an explicit id, and accept dispatches to the nested Handler.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpData extends SshFxp {

  private final byte[] data;

  public SshFxpData(Session session, long id, byte[] data) {
    super(session, id);
    Assert.notNull(data);
    this.data = data;
  }

  public byte[] getData() {
    return data;
  }

  public String getName() {
    return "SSH_FXP_DATA";
  }

  public String getParametersString() {
    // Logs the full length but only a prefix of the bytes, as many as adjustSize allows, and
    // always appends '...'.
    return new StringBuffer()
            .append("id").append('=').append(id)
            .append("; data_length").append('=').append(data.length)
            .append("; data").append('=')
            .append(HexFormat.formatData(data, 0, adjustSize(data.length))).append("...")
            .toString();
  }

  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public interface Handler extends EventHandler {

    void handle(SshFxpData message);
  }
}
