/*
 * Message named SSH_FXP_NAME carrying a request id and an array of Name entries; accept dispatches
 * to the nested Handler.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SshFxpName extends SshFxp {

  private final Name[] names;

  public SshFxpName(Session session, long id, Name[] names) {
    super(session, id);
    Assert.notNull(names);
    this.names = names;
  }

  /**
   * The held array itself is returned.
   */
  public Name[] getNames() {
    return names;
  }

  public String getName() {
    return "SSH_FXP_NAME";
  }

  public String getParametersString() {
    // Joins each Name's toString with ':' inside parentheses, so two entries give names=(a:b) and
    // an empty array gives names=().
    StringBuffer buffer = new StringBuffer("id").append('=').append(id);
    buffer.append("; names").append('=').append('(');
    for (int i = 0; i < names.length; i++) {
      if (i > 0) {
        buffer.append(':');
      }
      buffer.append(names[i]);
    }
    buffer.append(')');
    return buffer.toString();
  }

  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public interface Handler extends EventHandler {

    void handle(SshFxpName message);
  }
}
