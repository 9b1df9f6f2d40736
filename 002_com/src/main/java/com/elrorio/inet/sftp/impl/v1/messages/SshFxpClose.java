/*
 * Message named SSH_FXP_CLOSE carrying a request id and an opaque handle byte array; the
 * two-argument constructor takes its id from getId(session), and accept dispatches to the nested
 * Handler.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpClose extends SshFxp {

  private final byte[] handle;

  public SshFxpClose(Session session, long id, byte[] handle) {
    super(session, id);
    Assert.notNull(handle);
    this.handle = handle;
  }

  public SshFxpClose(Session session, byte[] handle) {
    this(session, getId(session), handle);
  }

  public byte[] getHandle() {
    return handle;
  }

  public String getName() {
    return "SSH_FXP_CLOSE";
  }

  public String getParametersString() {
    // The handle is shown in hex, since it is arbitrary bytes.
    return new StringBuffer()
            .append("id").append('=').append(id)
            .append("; handle").append('=').append(new HexFormat().format(handle))
            .toString();
  }

  /**
   * Throws ClassCastException for a handler that lacks SshFxpClose.Handler.
   */
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public interface Handler extends EventHandler {

    void handle(SshFxpClose message);
  }
}
