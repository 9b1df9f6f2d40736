package com.elrorio.transfer2;

import com.elrorio.event.ProgressEvent;
import com.elrorio.transfer.TransferException;

public class ConnectionWatchdog extends InterruptibleThread {
  TransferThread worker = null;
  public static int timeout = 60000;
  private int checkInterval = timeout / InterruptibleThread.maxThreads;
  private static final String[] messages;

  public ConnectionWatchdog(TransferThread worker) {
    super(worker.getThreadGroup(), messages[0] + worker.index);
    this.worker = worker;
  }

  @Override
  public void run() {
    int flag = InterruptibleThread.getFlag();

    watching:
    while (this.worker != null) {
      boolean alive = this.worker.isAlive();

      checking:
      while (alive) {
        try {
          this.checkInterrupted();

          for (int i = 0; i < this.checkInterval; ++i) {
            this.sleep((long) InterruptibleThread.maxThreads);
            this.checkInterrupted();
            if (flag != 0) {
              break;
            }
          }

          // attempts are counted from one once the wait is over
          int attempt = 1;
          boolean connected = false;

          while (!connected) {
            try {
              connected = this.worker.transfer.isConnected();
              alive = connected;
              if (flag != 0) {
                continue checking;
              }

              if (!connected) {
                this.worker.transfer.connect();
              }
            } catch (Exception e) {
              if (attempt >= this.worker.maxRetries) {
                TransferException failure = new TransferException(messages[1] + attempt);
                this.getThreadGroup().uncaughtException(this, failure);
                if (flag != 0) {
                  ++attempt;
                }
              } else {
                ++attempt;
              }

              if (flag != 0) {
                break;
              }
            }
          }

          this.worker.options.fireEvent(new ProgressEvent(this.worker.index));
          continue watching;
        } catch (Throwable e) {
          if (flag != 0) {
            break;
          }
          continue watching;
        }
      }

      return;
    }
  }

  @Override
  public void interrupt() {
    super.interrupt();
  }

  static {
    // unpacks the message table
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\f';
    int position = -1;

    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      boolean decodeFirst = chars.length <= 1;

      while (decodeFirst || index < chars.length) {
        int mask;
        switch (index % 7) {
        case 0:
          mask = 82;
          break;
        case 1:
          mask = 81;
          break;
        case 2:
          mask = 22;
          break;
        case 3:
          mask = 112;
          break;
        case 4:
          mask = 70;
          break;
        case 5:
          mask = 116;
          break;
        default:
          mask = 105;
        }

        chars[index] = (char) (chars[index] ^ (26 ^ mask));
        index++;
        decodeFirst = false;
      }

      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }

      messages = decoded;
      break;
    }
  }
}
