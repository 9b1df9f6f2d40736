package com.elrorio.inet.mftserver.port;

import com.elrorio.util.ThreadFactories;
import org.eclipse.jetty.util.thread.QueuedThreadPool;

class NamedThreadPool extends QueuedThreadPool {

  private static final String factoryName;
  // Decodes the name passed to the thread factory.
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int keyChar;
      switch (index % 7) {
        case 0:
          keyChar = 102;
          break;
        case 1:
          keyChar = 25;
          break;
        case 2:
          keyChar = 42;
          break;
        case 3:
          keyChar = 94;
          break;
        case 4:
          keyChar = 85;
          break;
        case 5:
          keyChar = 19;
          break;
        default:
          keyChar = 127;
          break;
      }
      chars[index] = (char) (chars[index] ^ (124 ^ keyChar));
      index++;
    } while (index < chars.length);
    factoryName = new String(chars).intern();
  }

  private NamedThreadPool() {
  }

  public Thread newThread(Runnable job) {
    return ThreadFactories.named(factoryName).newThread(job);
  }
}
