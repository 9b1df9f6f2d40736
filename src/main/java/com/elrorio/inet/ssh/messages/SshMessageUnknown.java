package com.elrorio.inet.ssh.messages;

import com.elrorio.inet.ssh.types.SshByteArray;

import java.util.Vector;

public final class SshMessageUnknown extends SshMessage {
  private final SshByteArray data;

  public SshMessageUnknown(byte[] message, long packetNo) {
    super(message, packetNo);

    int offset = 0;
    offset += type.length();
    data = new SshByteArray(message, offset);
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
    commonDispatcher.onMessageUnknown(this);
  }

  public SshByteArray getData() {
    return data;
  }

  @Override
  protected Vector getAddedFields() {
    Vector fields = new Vector();
    fields.add(data);

    return fields;
  }
}
