package com.elrorio.inet.ssh.messages;

import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshType;
import com.elrorio.inet.ssh.util.SshArgumentChecker;

import java.util.Vector;

public abstract class SshMessage implements SshFilterable, SshDispatchable {
  protected final SshByte type;

  private final long packetNo;

  public static int flag;

  protected SshMessage(SshByte type) {
    SshArgumentChecker.assertNotNull(type);

    this.packetNo = -1L;
    this.type = type;
  }

  protected SshMessage(byte[] message, long packetNo) {
    this.type = new SshByte(message, 0);
    this.packetNo = packetNo;
  }

  protected SshMessage(SshByte type, byte[] message, long packetNo) {
    this(message, packetNo);

    SshArgumentChecker.assertEquals(this.type, type);
  }

  public SshByte getType() {
    return type;
  }

  public final byte[] toByteArray() {
    Vector v = new Vector();
    v.add(type);
    v.addAll(getAddedFields());

    return SshType.toByteArray(v);
  }

  protected abstract Vector getAddedFields();

  public final long getPacketNo() {
    return packetNo;
  }
}
