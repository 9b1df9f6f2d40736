/*
 * Message named SSH_FXP_FSETSTAT pairing an open handle with the Attrs to apply to it. Both must
 * be non-null, the shorter constructor takes its id from getId(session), and accept dispatches to
 * the nested Handler.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpFsetstat extends SshFxp {

  private final byte[] handle;
  private final Attrs attrs;

  public SshFxpFsetstat(Session session, long id, byte[] handle, Attrs attrs) {
    super(session, id);
    Assert.notNull(handle);
    this.handle = handle;
    Assert.notNull(attrs);
    this.attrs = attrs;
  }

  public SshFxpFsetstat(Session session, byte[] handle, Attrs attrs) {
    this(session, getId(session), handle, attrs);
  }

  public byte[] getHandle() {
    return handle;
  }

  public Attrs getAttrs() {
    return attrs;
  }

  public String getName() {
    return "SSH_FXP_FSETSTAT";
  }

  public String getParametersString() {
    // Prints the handle in hex and the attrs in parentheses through Attrs.toString, which omits
    // extensions.
    return new StringBuffer()
            .append("id").append('=').append(id)
            .append("; handle").append('=').append(new HexFormat().format(handle))
            .append("; attrs").append('=').append('(').append(attrs).append(')')
            .toString();
  }

  /**
   * Throws ClassCastException for a handler that lacks SshFxpFsetstat.Handler.
   */
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public interface Handler extends EventHandler {

    void handle(SshFxpFsetstat message);
  }
}
