/*
 * SFTP rename packet holding an old and a new path. writeTo emits the SftpPacket header, then both
 * paths as SSH strings. readFrom reads the request id and then the paths in that same order, and
 * sets the id on the new packet. accept hands the packet to a dispatcher cast to
 * PacketDispatcher2.
 */
package com.elrorio.inet.sftp.v2.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.Dispatchable;
import com.elrorio.inet.sftp.packets.PacketDispatcher;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRename extends SftpPacket implements Dispatchable {
  public static final int TYPE = 18;
  private final String oldPath;
  private final String newPath;

  public static SftpPacket readFrom(InputStream in) throws IOException {
    long id = SshUint32.readLongFrom(in);
    // Java evaluates the two reads in this argument list left to right, so the first string read
    // becomes the old path.
    SftpPacket packet = new SshFxpRename(SshString.readStringFrom(in), SshString.readStringFrom(in));
    packet.setId(id);
    return packet;
  }

  public SshFxpRename(String oldPath, String newPath) {
    super(TYPE);
    Assert.notNull(oldPath);
    Assert.notNull(newPath);
    this.oldPath = oldPath;
    this.newPath = newPath;
  }

  public String getOldPath() {
    return oldPath;
  }

  public String getNewPath() {
    return newPath;
  }

  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    // The old path must precede the new one to match the order readFrom expects.
    SshString.writeStringTo(oldPath, out);
    SshString.writeStringTo(newPath, out);
  }

  public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
    Assert.notNull(dispatcher);
    // A dispatcher that is not a PacketDispatcher2 makes this cast throw ClassCastException.
    return ((PacketDispatcher2) dispatcher).onSshFxpRename(this);
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("SSH_FXP_RENAME");
    buffer.append(", old path: ").append(oldPath);
    buffer.append(", new path: ").append(newPath);
    return buffer.toString();
  }
}
