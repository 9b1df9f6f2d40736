package com.elrorio.inet.mft.common;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class LogUpdatedEvent extends AbstractDomainEvent {
  private final LogRecord record;
  private static final String helpName = xorDecode(xorChars(""));

  public static Resources getHelp() {
    return new Resources(helpName);
  }

  public LogUpdatedEvent(EventContext context, LogRecord record) {
    super(context);
    Assert.notNull(record);
    this.record = record;
  }

  public LogRecord getRecord() {
    return record;
  }

  public long getDate() {
    return record.getDate().getTime();
  }

  public String getServerIP() {
    return record.getServerIP();
  }

  public int getServerPort() {
    return record.getServerPort();
  }

  public String getClientIP() {
    return record.getClientIP();
  }

  public int getClientPort() {
    return record.getClientPort();
  }

  public String getClientRequest() {
    return record.getClientRequest();
  }

  public String getClientMessage() {
    return record.getClientMessage();
  }

  public String getUsername() {
    return record.getUsername();
  }

  public String getServerStatus() {
    return record.getServerStatus();
  }

  public String getServerMessage() {
    return record.getServerMessage();
  }

  public long getInboundBytes() {
    return record.getInboundBytes();
  }

  public long getOutboundBytes() {
    return record.getOutboundBytes();
  }

  @Override
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }

  /**
   * An interface to LogUpdatedEvent handlers
   */
  public static interface Handler extends EventHandler {
    public void handle(LogUpdatedEvent evt);
  }

  private static char[] xorChars(String text) {
    char[] array = text.toCharArray();
    if (array.length < 2) {
      array[0] ^= 0x72;
    }
    return array;
  }

  // XORs every character with a key that cycles every five positions
  private static String xorDecode(char[] chars) {
    int len = chars.length;
    char[] goal = chars;
    int i = 0;
    while (len > i) {
      goal[i] ^= xorMask(i);
      i++;
    }
    String result = new String(goal).intern();
    return result;
  }

  private static int xorMask(int idx) {
    int key;
    switch (idx % 5) {
      case 0:
        key = 109;
        break;
      case 1:
        key = 77;
        break;
      case 2:
        key = 64;
        break;
      case 3:
        key = 125;
        break;
      default:
        key = 114;
    }
    return key;
  }

}
