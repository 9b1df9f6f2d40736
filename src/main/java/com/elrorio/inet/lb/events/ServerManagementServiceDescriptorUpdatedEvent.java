package com.elrorio.inet.lb.events;

import com.elrorio.inet.Message;
import com.elrorio.inet.loadbalancer.Administrator;
import com.elrorio.inet.loadbalancer.ManagementServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class ServerManagementServiceDescriptorUpdatedEvent implements Event<ServerManagementServiceDescriptorUpdatedEvent$Handler> {

  private final ManagementServiceDescriptor descriptor;
  private final Administrator administrator;
  private static final String[] descriptorLabels = new String[]{decrypt(toChars("")), decrypt(toChars(""))};

  public ServerManagementServiceDescriptorUpdatedEvent(ManagementServiceDescriptor descriptor, Administrator administrator) {
    int count = ManagerDisconnectedEvent.eventCount;
    Assert.notNull(descriptor);
    this.descriptor = descriptor;

    Assert.notNull(administrator);
    this.administrator = administrator;
    if (Message.enabled) {
      count++;
      ManagerDisconnectedEvent.eventCount = count;
    }
  }

  public ManagementServiceDescriptor getDescriptor() {
    return descriptor;
  }

  public Administrator getAdministrator() {
    return administrator;
  }

  public void accept(ServerManagementServiceDescriptorUpdatedEvent$Handler handler, EventContext context) {
    handler.handle(this, context);
  }

  @Override
  public String toString() {
    int count = ManagerDisconnectedEvent.eventCount;
    String result = descriptorLabels[1] + descriptor + descriptorLabels[0] + administrator + '}';
    if (count != 0) {
      Message.enabled = !Message.enabled;
    }
    return result;
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 0x58);
    }
    return chars;
  }

  private static String decrypt(char[] c) {
    xorChars(c);
    return new String(c).intern();
  }

  // XORs each char in place with a key that repeats every five positions
  private static void xorChars(char[] array) {
    for (int index = 0, len = array.length; index < len; index++) {
      array[index] = (char) (((int) array[index]) ^ (int) keyAt(index));
    }
  }

  private static int keyAt(int index) {
    switch (index % 5) {
      case 0:     return 0x49;
      case 1:     return 0x70;
      case 2:     return 0x2d;
      case 3:     return 0x41;
      default:    return 0x58;
    }
  }

}
