package com.elrorio.inet.transfer;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public final class GroupRequest implements Request<GroupRequestHandler> {

  private final String name;
  private Group group;
  private static final String[] STRINGS = {decode(toChars("")),
    decode(toChars(""))};

  public GroupRequest(String name) {
    this.name = name;
  }

  public boolean accept(GroupRequestHandler handler, EventContext context)
    throws RequestException {
    return handler.handle(this, context);
  }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }

  public String getName() {
    return name;
  }

  public Group getGroup() {
    return group;
  }

  public void setGroup(Group group) {
    Assert.notNull(group);
    this.group = group;
  }

  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append(STRINGS[0]).append(this.name).append('\'');
    buffer.append(STRINGS[1]).append(this.group);
    buffer.append('}');
    return buffer.toString();
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x76;
    }
    return chars;
  }

  // Decodes an obfuscated string constant.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 40;
          break;
        case 1:
          key = 65;
          break;
        case 2:
          key = 53;
          break;
        case 3:
          key = 100;
          break;
        default:
          key = 118;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
