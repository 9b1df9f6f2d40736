package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class MonitorsMessage implements Message<MonitorsMessage.Handler> {

  private DirectoryMonitor[] monitors;
  private static final String label = decode(toMaskedChars(""));


  public MonitorsMessage(DirectoryMonitor[] monitors) {
    Assert.notNull(monitors);
    this.monitors = monitors;
  }

  public MonitorsMessage() {}

  public void accept(MonitorsMessage.Handler handler, ManagementConnection connection) {
    handler.handle(this, connection);
  }

  public DirectoryMonitor[] getMonitors() {
    return monitors;
  }

  public void setMonitors(DirectoryMonitor[] monitors) {
    Assert.notNull(monitors);
    this.monitors = monitors;
  }

  @Override
  public String toString() {
    return label + ArrayTools.toString(monitors) + '}';
  }

  private static char[] toMaskedChars(final String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 9;
    }
    return chars;
  }

  // XOR-decodes the label in place with a repeating five-value key
  private static String decode(char[] chars) {
    char[] data = chars;
    char[] newData = chars;
    for (int i = 0, len=data.length; i < len; i++) {
      newData[i] ^= (char)(i%5==0 ? 77 : i%5==1 ? 104 : i%5==2 ? 18 : i%5==3 ? 3 : 9);
    }
    return new String(newData).intern();
  }

  public interface Handler extends Message.HandlerBase {

    public void handle(MonitorsMessage message, ManagementConnection connection);
  }
}
