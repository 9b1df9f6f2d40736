package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.inet.vfs.FileOperation;
import com.elrorio.inet.vfs.FileOperationRequest;
import com.elrorio.inet.vfs.FileOperationRequestHandler;
import com.elrorio.inet.vfs.PathOperation;
import com.elrorio.util.Assert;
import com.elrorio.util.Pair;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DirectoryMonitorService2
  extends AbstractService<Pair<EventContext, ScheduledExecutorService>>
  implements Runnable, FileOperationRequestHandler {

  private final DirectoryMonitor      monitor;
  private final Logger                logger;
  private ScheduledFuture<?>          scheduledTask;
  private DirectoryScanner            monitorState;
  private boolean                     quotaExceeded;

  public DirectoryMonitorService2(DirectoryMonitor monitor) {
    Assert.notNull(monitor);
    this.monitor = monitor;
    this.logger = Logger.getLogger(S[11]);
  }

  public void run() {
    monitorState.refresh();
    checkQuota();
    fireEvents();
  }

  public void handle(FileOperationRequest fsEvent, EventContext context) throws Request.RequestException {
    FileOperation eventSrc = fsEvent.getOperation();
    if (isTracked(eventSrc))
      if (monitorState.isQuotaExceeded())
        throw new Request.RequestException(fsEvent, S[7]);
  }

  public DirectoryMonitor getMonitor() {
    return monitor;
  }

  public String toString() {
    return S[4] + monitor + S[3] + monitorState + S[6] + quotaExceeded + S[5] + scheduledTask + '}';
  }

  @Override
  protected void actualStart() throws Exception {
    monitorState = new DirectoryScanner(
      new File(monitor.getPathname()),
      monitor.getQuota(),
      monitor.getMonitorRecursively(),
      monitor.getLatencyPeriod());
    attachListener();
    quotaExceeded = false;
    logStart();

    scheduledTask = context.getSecond().scheduleWithFixedDelay(
      this, monitor.getTimeout(), monitor.getTimeout(), TimeUnit.MILLISECONDS);
  }

  @Override
  protected void actualStop() {
    detachListener();

    scheduledTask.cancel(true);
    scheduledTask = null;
    monitorState = null;

    logStop();
  }

  private void checkQuota() {
    if (monitorState.isQuotaExceeded()) {
      if (quotaExceeded)
        return;

      new DirectoryMonitorQuotaExceededEvent(context.getFirst(), monitor).fire();
      quotaExceeded = true;
      if (ConfigFlags.state == 0)
        return;
    }
    quotaExceeded = false;
  }

  private void fireEvents() {
    fireAddedEvents();
    fireDeletedEvents();
    fireChangedEvents();
  }

  private void fireAddedEvents() {
    int state = ConfigFlags.state;
    if (!monitor.getMonitorAdding())
      return;

    List<String> added = monitorState.getAddedFiles();
    logAddedFiles(added);
    for (String pathname : added) {
      new DirectoryMonitorFileAddedEvent(context.getFirst(), monitor, new File(pathname)).fire();
      if (state != 0) break;
    }
  }

  private void fireDeletedEvents() {
    int state = ConfigFlags.state;
    if (!monitor.getMonitorDeleting())
      return;

    List<String> removed = monitorState.getRemovedFiles();
    logDeletedFiles(removed);
    for (String pathname : removed) {
      new DirectoryMonitorFileDeletedEvent(context.getFirst(), monitor, new File(pathname)).fire();
      if (state != 0) break;
    }
  }

  private void fireChangedEvents() {
    int state = ConfigFlags.state;
    if (!monitor.getMonitorChanging())
      return;

    List<String> changed = monitorState.getModifiedFiles();
    logChangedFiles(changed);
    for (String pathname : changed) {
      new DirectoryMonitorFileChangedEvent(context.getFirst(), monitor, new File(pathname)).fire();
      if (state != 0) break;
    }
  }

  private void attachListener() {
    context.getFirst().attach(this, FileOperationRequest.class);
  }

  private void detachListener() {
    context.getFirst().detach(this, FileOperationRequest.class);
  }

  private boolean isTracked(FileOperation eventSrc) {
      return eventSrc instanceof PathOperation
      && monitorState.isInRootDirectory(((PathOperation) eventSrc).getPath());
  }

  private void logStart() {
    if (logger.isLoggable(Level.FINE)) {
      String details = String.format(S[9], monitor.getName(), context.getFirst().getName(), toString());
      logger.log(Level.FINE, details);
    }
  }

  private void logStop() {
    if (logger.isLoggable(Level.FINE)) {
      String details = String.format(S[0], monitor.getName(), context.getFirst().getName());
      logger.log(Level.FINE, details);
    }
  }

  private void logAddedFiles(List<String> files) {
    if (logger.isLoggable(Level.FINE) && files.size() > 0) {
      logger.log(Level.FINE, String.format(S[10], files.size(), monitor.getPathname(), monitor.getName(), context.getFirst().getName(), StringTools.combine(S[1], files)));
    }
  }

  private void logDeletedFiles(List<String> files) {
    if (logger.isLoggable(Level.FINE) && files.size() > 0) {
      logger.log(Level.FINE, String.format(S[8], files.size(), monitor.getPathname(), monitor.getName(), context.getFirst().getName(), StringTools.combine(S[1], files)));
    }
  }

  private void logChangedFiles(List<String> files) {
    if (logger.isLoggable(Level.FINE) && files.size() > 0) {
      logger.log(Level.FINE, String.format(S[2], files.size(), monitor.getPathname(), monitor.getName(), context.getFirst().getName(), StringTools.combine(S[1], files)));
    }
  }

  private static char[] stringToChars(String s) {
    char[] k = s.toCharArray();
    if (k.length < 2)
      k[0] = (char) (k[0] ^ 0x6c);
    return k;
  }

  private static String decrypt(char[] toCharArray) {
    for (int f = 0, j = toCharArray.length; f < j; f++) {
      toCharArray[f] = (char) (toCharArray[f] ^ (switch (f % 5) {
        case 0 -> 0x53;
        case 1 -> 0x4b;
        case 2 -> 0x1;
        case 3 -> 0x78;
        default -> 0x6c;
      }));
    }

    return new String(toCharArray).intern();
  }

  private final static String[] S = {
    decrypt(stringToChars("")),
    decrypt(stringToChars("")),
    decrypt(stringToChars("")),
    decrypt(stringToChars("")),
    decrypt(stringToChars("")),
    decrypt(stringToChars("")),
    decrypt(stringToChars("")),
    decrypt(stringToChars("")),
    decrypt(stringToChars("")),
    decrypt(stringToChars("")),
    decrypt(stringToChars("")),
    decrypt(stringToChars(""))
  };
}
