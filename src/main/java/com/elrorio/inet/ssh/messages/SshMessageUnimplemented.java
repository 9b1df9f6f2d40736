package com.elrorio.inet.ssh.messages;

import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;

import java.util.Vector;

public final class SshMessageUnimplemented extends SshMessage {
  public static final SshByte SSH_TYPE = new SshByte(3);

  private final SshUint32 rejectedPacketNo;

  public SshMessageUnimplemented(long rejectedPacketNo) {
    super(SSH_TYPE);
    this.rejectedPacketNo = new SshUint32(rejectedPacketNo);
  }

  public SshMessageUnimplemented(byte[] message, long packetNo) {
    super(SSH_TYPE, message, packetNo);

    int offset = 0;
    offset += type.length();
    rejectedPacketNo = new SshUint32(message, offset);
  }

  @Override
  public void applyFilter(SshMessageFilter filter) {
    filter.ordinalMessage(this);
  }

  @Override
  public void acceptDispatcher(SshMessageDispatcher dispatcher) {
    boolean b = SshMessage.flag == 0;
    SshMessageDispatcher d = dispatcher;
    if (b) {
      if (!(d instanceof SshCommonDispatcher)) {
        return;
      }
      d = dispatcher;
    }

    SshCommonDispatcher commonDispatcher = (SshCommonDispatcher) d;
    commonDispatcher.onMessageUnimplemented(this);
  }

  public int getRejectedPacketNo() {
    return (int) rejectedPacketNo.getValue();
  }

  @Override
  protected Vector getAddedFields() {
    Vector fields = new Vector();
    fields.add(rejectedPacketNo);

    return fields;
  }
}
