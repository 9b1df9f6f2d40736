/*
 * Message named SSH_FXP_READ asking to read length bytes at offset from an open handle. The
 * constructor checks both numbers against zero before storing them, the shorter constructor takes
 * its id from getId(session), and accept dispatches to the nested Handler.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpRead extends SshFxp {

  private final byte[] handle;
  private final long offset;
  private final int length;

  public SshFxpRead(Session session, long id, byte[] handle, long offset, int length) {
    super(session, id);
    Assert.notNull(handle);
    this.handle = handle;
    // Offset and length are checked with Assert.greaterOrEqual against 0, so zero is allowed; the
    // int length is widened to long for the comparison.
    Assert.greaterOrEqual(offset, 0L, "bad offset");
    this.offset = offset;
    Assert.greaterOrEqual(length, 0L, "bad length");
    this.length = length;
  }

  public SshFxpRead(Session session, byte[] handle, long offset, int length) {
    this(session, getId(session), handle, offset, length);
  }

  public byte[] getHandle() {
    return handle;
  }

  public long getOffset() {
    return offset;
  }

  public int getLength() {
    return length;
  }

  public String getName() {
    return "SSH_FXP_READ";
  }

  public String getParametersString() {
    // Shows the handle through HexFormat.formatData, then offset and length as decimals.
    return new StringBuffer()
            .append("id").append('=').append(id)
            .append("; handle").append('=').append(HexFormat.formatData(handle))
            .append("; offset").append('=').append(offset)
            .append("; length").append('=').append(length)
            .toString();
  }

  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public interface Handler extends EventHandler {

    void handle(SshFxpRead message);
  }
}
