package com.elrorio.inet;

import com.elrorio.inet.file.FileType;
import com.elrorio.inet.file.FilePermissions;
import com.elrorio.inet.file.PermissionBits;
import com.elrorio.inet.packet.AbstractPacket;
import com.elrorio.util.event.AbstractEvent;

public class StatusResponseBuilder extends AbstractResponseBuilder {
  @Override
  protected AbstractPacket build() {
    int runtimeMode = RuntimeSettings.mode;

    MessageAttributes attributes = new MessageAttributes();
    PermissionBits user = new PermissionBits(mode.intValue() / 100);
    PermissionBits group = new PermissionBits(mode.intValue() / 10 % 10);
    PermissionBits other = new PermissionBits(mode.intValue() % 10);
    FilePermissions permissions = new FilePermissions(FileType.UNKNOWN, user, group, other);
    attributes.setPermissions(permissions);

    StoredFile file = new StoredFile(path, attributes);
    if (runtimeMode != 0) {
      int counter = AbstractEvent.counter;
      counter++;
      AbstractEvent.counter = counter;
    }
    return file;
  }
}
