/*
 * Message named SSH_FXP_ATTRS that carries one request id and a non-null Attrs; accept delivers it
 * to a handler implementing the nested Handler interface.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SshFxpAttrs extends SshFxp {

  private final Attrs attrs;

  public SshFxpAttrs(Session session, long id, Attrs attrs) {
    super(session, id);
    Assert.notNull(attrs);
    this.attrs = attrs;
  }

  public Attrs getAttrs() {
    return attrs;
  }

  public String getName() {
    return "SSH_FXP_ATTRS";
  }

  public String getParametersString() {
    return new StringBuffer()
            .append("id").append('=').append(id)
            .append("; attrs").append('=').append('(').append(attrs).append(')')
            .toString();
  }

  /**
   * The cast throws ClassCastException if the handler does not implement SshFxpAttrs.Handler.
   */
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public interface Handler extends EventHandler {

    void handle(SshFxpAttrs message);
  }
}
