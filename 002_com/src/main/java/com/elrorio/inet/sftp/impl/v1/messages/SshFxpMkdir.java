/*
 * Message named SSH_FXP_MKDIR carrying a request id, the directory path as bytes and the Attrs for
 * it, both non-null. The String constructor encodes the path as UTF-8 with an id from
 * getId(session), and accept dispatches to the nested Handler.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpMkdir extends SshFxp {

  private final byte[] path;
  private final Attrs attrs;

  public SshFxpMkdir(Session session, long id, byte[] path, Attrs attrs) {
    super(session, id);
    Assert.notNull(path);
    this.path = path;
    // Attrs is required here; an Attrs built with all nulls carries no values.
    Assert.notNull(attrs);
    this.attrs = attrs;
  }

  public SshFxpMkdir(Session session, String path, Attrs attrs) {
    this(session, getId(session), StringTools.encode(path, "UTF-8"), attrs);
  }

  public byte[] getPath() {
    return path;
  }

  public String getPathString() {
    return StringTools.decode(path, "UTF-8");
  }

  public Attrs getAttrs() {
    return attrs;
  }

  public String getName() {
    return "SSH_FXP_MKDIR";
  }

  public String getParametersString() {
    // Shows the path decoded as UTF-8 and the attrs in parentheses.
    return new StringBuffer()
            .append("id").append('=').append(id)
            .append("; path").append('=').append(getPathString())
            .append("; attrs").append('=').append('(').append(attrs).append(')')
            .toString();
  }

  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public interface Handler extends EventHandler {

    void handle(SshFxpMkdir message);
  }
}
