package com.elrorio.inet.mft.common;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class LogRotatedEvent extends AbstractDomainEvent {
  private final String oldPath;
  private final String newPath;

  private static final String helpName = xorDecode(xorChars(""));

  public static Resources getHelp() {
    return new Resources(helpName);
  }

  public LogRotatedEvent(EventContext context, String oldPath, String newPath) {
    super(context);
    Assert.notNull(oldPath);
    this.oldPath = oldPath;
    Assert.notNull(newPath);
    this.newPath = newPath;

  }

  public String getOldPath() {
    return oldPath;
  }

  public String getNewPath() {
    return newPath;
  }
  @Override
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }

  /**
   * An interface to LogRotatedEvent handlers
   */
  public static interface Handler extends EventHandler {
    public void handle(LogRotatedEvent evt);

  }

  private static char[] xorChars(String text) {
    char[] array = text.toCharArray();
    if (array.length < 2) {
      array[0] ^= 0x19;
    }
    return array;
  }

  // XORs every character with a key that cycles every five positions
  private static String xorDecode(char[] chars) {
    int len = chars.length;
    char[] exception = chars;

    for (int pos = 0; len > pos; pos++) {
      exception[pos] = (char) (exception[pos] ^ xorMask(pos));
    }

    String str = new String(exception).intern();
    return str;
  }

  private static int xorMask(int idx) {
    int key;
    switch (idx % 5) {
      case 0:
        key = 32;
        break;
      case 1:
        key = 5;
        break;
      case 2:
        key = 9;
        break;
      case 3:
        key = 50;
        break;
      default:
        key = 25;
    }

    int i = key;
    return i;
  }

}
