package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Request to the application event listener, handled by
 * DirectoryMonitorRequestHandler handleDirectoryMonitor method.
 */
public class DirectoryMonitorRequest implements Request<DirectoryMonitorRequestHandler> {
  private final String name;
  private final DirectoryMonitor directoryMonitor;

  public DirectoryMonitorRequest(String name, DirectoryMonitor directoryMonitor) {
    super();
    Assert.notNull(name);
    this.name = name;
    Assert.notNull(directoryMonitor);
    this.directoryMonitor = directoryMonitor;
  }

  public boolean accept(DirectoryMonitorRequestHandler handler, EventContext context) throws RequestException {
    handler.handleDirectoryMonitor(this, context);
    return true;
  }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }

  public String getName() {
    return name;
  }

  public DirectoryMonitor getDirectoryMonitor() {
    return directoryMonitor;
  }

  @Override
  public String toString() {
    return labels[1] + name + '\'' + labels[0] + directoryMonitor + '}';
  }

  private static final String labels[] = {
    decodeString(toXorChars("")), decodeString(toXorChars(""))
  };

  private static char[] toXorChars(String string) {
    char chars[] = string.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 44;
    return chars;
  }

  // XOR-decodes a string constant
  private static String decodeString(char key[]) {
    for (int i = 0; i < key.length; i++) {
      char c = key[i];
      int k;
      switch (i % 5) {
        case 0:
        k = 79;
        break;

        case 1:
        k = 106;
        break;

        case 2:
        k = 102;
        break;

        case 3:
        k = 117;
        break;

        default:
        k = 44;
        break;
      }
      key[i] = (char) (c ^ k);
    }

    return new String(key).intern();
  }
}
