package com.elrorio.transfer2;

import com.elrorio.transfer.TransferException;

public class InterruptibleThread extends Thread {
  protected boolean interruptRequested = false;

  public static int maxThreads;

  private static int mode;

  private static final String interruptedMessage;

  static {
    setMode(0);
    // decodes the message thrown on interruption
    char[] values = "".toCharArray();
    int valuesIndex = 0;
    do {
      int mask;
      switch (valuesIndex % 7) {
      case 0:
        mask = 0x52;
        break;
      case 1:
        mask = 0x63;
        break;
      case 2:
        mask = 0x59;
        break;
      case 3:
        mask = 0x18;
        break;
      case 4:
        mask = 0x51;
        break;
      case 5:
        mask = 0x6e;
        break;
      default:
        mask = 0x5a;
        break;
      }
      values[valuesIndex] = (char) (values[valuesIndex] ^ (49 ^ mask));
      valuesIndex = valuesIndex + 1;
    } while (valuesIndex < values.length);

    interruptedMessage = new String(values).intern();
    maxThreads = 100;
  }

  public InterruptibleThread(ThreadGroup group, String name) {
    super(group, name);
  }

  protected void checkInterrupted() throws TransferException {
    try {
      if (interruptRequested) {
        throw new TransferException(interruptedMessage);
      }
      return;
    }
    catch (TransferException e) {
      throw asAbort(e);
    }
  }

  @Override
  public void interrupt() {
    interruptRequested = true;
    super.interrupt();
  }

  public static void setMode(int threadMode) {
    mode = threadMode;
  }

  public static int getMode() {
    return mode;
  }

  public static int getLimit() {
    if (getMode() == 0) {
      return 50;
    }
    return 0;
  }

  private static TransferException asAbort(TransferException e) {
    return e;
  }

}
