/*
 * Message named SSH_FXP_HANDLE carrying a request id and a non-null handle byte array. It has only
 * the constructor with an explicit id, and accept dispatches to the nested Handler.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpHandle extends SshFxp {

  private final byte[] handle;

  public SshFxpHandle(Session session, long id, byte[] handle) {
    super(session, id);
    Assert.notNull(handle);
    this.handle = handle;
  }

  /**
   * Returns the held array itself, so changes made by the caller show through.
   */
  public byte[] getHandle() {
    return handle;
  }

  public String getName() {
    return "SSH_FXP_HANDLE";
  }

  public String getParametersString() {
    return new StringBuffer()
            .append("id").append('=').append(id)
            .append("; handle").append('=').append(new HexFormat().format(handle))
            .toString();
  }

  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public interface Handler extends EventHandler {

    void handle(SshFxpHandle message);
  }
}
