/*
 * Message named SSH_FXP_READDIR carrying a request id and a handle byte array. The shorter
 * constructor takes its id from getId(session), and accept dispatches to the nested Handler.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpReaddir extends SshFxp {

  private final byte[] handle;

  public SshFxpReaddir(Session session, long id, byte[] handle) {
    super(session, id);
    Assert.notNull(handle);
    this.handle = handle;
  }

  public SshFxpReaddir(Session session, byte[] handle) {
    this(session, getId(session), handle);
  }

  public byte[] getHandle() {
    return handle;
  }

  public String getName() {
    return "SSH_FXP_READDIR";
  }

  public String getParametersString() {
    // The handle is shown through HexFormat.formatData.
    return new StringBuffer()
            .append("id").append('=').append(id)
            .append("; handle").append('=').append(HexFormat.formatData(handle))
            .toString();
  }

  /**
   * Throws ClassCastException for a handler that lacks SshFxpReaddir.Handler.
   */
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public interface Handler extends EventHandler {

    void handle(SshFxpReaddir message);
  }
}
