package com.elrorio.transfer2;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.transfer.FileTransferClient;
import com.elrorio.transfer.TransferException;
import com.elrorio.transfer.TransferSettings;
import com.elrorio.util.Parameters;

import java.io.File;
import java.util.Vector;

public class TransferThreadGroup extends ThreadGroup {
  Vector workers = new Vector(10);
  Vector monitors = new Vector(10);
  Throwable failure = null;
  Vector pending = null;

  public TransferThreadGroup(ThreadGroup parent, String name, TransferSettings options, File rootDir, Vector pending, int maxRetries, FileTransferClient queue) throws FileTransferException {
    super(parent, name);
    int flag = InterruptibleThread.getFlag();

    this.pending = pending;

    for (int index = 0; index < queue.getThreadCount(); ++index) {
      TransferThread worker = new TransferThread(this, index, maxRetries, queue, options, rootDir);
      worker.transfer = options.createTransfer();
      worker.transfer.setPassive(queue.getKeepAlive());
      this.workers.add(worker);
      if (flag != 0) {
        break;
      }
    }

    if (Parameters.getMarkers() != null) {
      flag++;
      InterruptibleThread.setFlag(flag);
    }
  }

  public synchronized Object takePending() {
    return this.pending != null && this.pending.size() > 0 ? this.pending.remove(this.pending.size() - 1) : null;
  }

  public void startAll() {
    int flag = InterruptibleThread.getFlag();
    int index = 0;

    while (true) {
      if (index < this.workers.size()) {
        ((Thread) this.workers.elementAt(index)).start();
        ++index;
        if (flag != 0) {
          break;
        }
        continue;
      }

      index = 0;
      break;
    }

    while (index < this.monitors.size()) {
      ((Thread) this.monitors.elementAt(index)).start();
      ++index;
      if (flag != 0) {
        break;
      }
    }
  }

  private void interruptAll() {
    int flag = InterruptibleThread.getFlag();

    for (int index = 0; index < this.monitors.size(); ++index) {
      ((ConnectionWatchdog) this.monitors.elementAt(index)).interrupt();
      if (flag != 0) {
        break;
      }
    }
  }

  @Override
  public synchronized void uncaughtException(Thread t, Throwable e) {
    this.interruptAll();
    this.failure = e;
    this.interrupt();
  }

  private static final String interruptMessage;

  public void awaitCompletion() throws TransferException {
    int flag = InterruptibleThread.getFlag();
    int running = 100;
    boolean stopMonitors = true;

    while (running > 0) {
      try {
        Thread.sleep(5000L);
        running = 0;
        if (flag != 0) {
          stopMonitors = false;
          break;
        }

        for (int index = 0; index < this.workers.size(); ++index) {
          if (!((TransferThread) this.workers.elementAt(index)).finished) {
            ++running;
          }
        }
      } catch (InterruptedException e) {
        if (flag != 0) {
          break;
        }
      }
    }

    if (stopMonitors) {
      this.interruptAll();
    }

    if (this.failure != null) {
      throw new TransferException(this.failure);
    }
  }

  public synchronized void abort() {
    this.uncaughtException((Thread) null, new InterruptedException(interruptMessage));
  }

  static {
    // unpacks the interrupt message
    char[] chars = "".toCharArray();
    int index = 0;
    boolean decodeFirst = chars.length <= 1;

    while (decodeFirst || index < chars.length) {
      int mask;
      switch (index % 7) {
      case 0:
        mask = 66;
        break;
      case 1:
        mask = 5;
        break;
      case 2:
        mask = 24;
        break;
      case 3:
        mask = 124;
        break;
      case 4:
        mask = 42;
        break;
      case 5:
        mask = 88;
        break;
      default:
        mask = 21;
      }

      chars[index] = (char) (chars[index] ^ (41 ^ mask));
      index++;
      decodeFirst = false;
    }

    interruptMessage = new String(chars).intern();
  }
}
