package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.inet.vfs.FileRequest;
import com.elrorio.inet.vfs.FileRequestListener;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.Pair;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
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
  implements Runnable, FileRequestListener
{
  private final DirectoryMonitor monitor;
  private final Logger logger;
  private ScheduledFuture<?> future;
  private DirectoryWatcher watcher;
  private boolean quotaExceeded;
  private static final String[] strings = {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))
  };
  
  public DirectoryMonitorService2(DirectoryMonitor monitor)
  {
    Assert.notNull(monitor);
    this.monitor = monitor;
    this.logger = Logger.getLogger(strings[11]);
  }
  
  public void run()
  {
    this.watcher.refresh();
    fireQuotaExceeded();
    fireFileEvents();
  }
  
  public void handle(FileRequest request, EventContext eventContext)
    throws Request.RequestException
  {
    if (!isMonitoredFile(request.getFile())) {
      return;
    }
    if (this.watcher.isQuotaExceeded()) {
      throw new Request.RequestException(request, strings[0]);
    }
  }
  
  public DirectoryMonitor getMonitor()
  {
    return this.monitor;
  }
  
  @Override
  public String toString()
  {
    return strings[6] + this.monitor + strings[7] + this.watcher + strings[8] + this.quotaExceeded + strings[5] + this.future + '}';
  }
  
  @Override
  protected void actualStart()
    throws Exception
  {
    int i = DirectoryWatcher.counter;
    
    this.watcher = new DirectoryWatcher(new File(this.monitor.getPathname()), this.monitor.getQuota(), this.monitor.getMonitorRecursively(), this.monitor.getLatencyPeriod());
    
    attachListener();
    
    this.quotaExceeded = false;
    
    logStart();
    
    this.future = ((ScheduledExecutorService)this.context.getSecond()).scheduleWithFixedDelay(this, this.monitor.getTimeout(), this.monitor.getTimeout(), TimeUnit.MILLISECONDS);
    if (AbstractEvent.flag) {
      DirectoryWatcher.counter = i + 1;
    }
  }
  
  @Override
  protected void actualStop()
  {
    detachListener();
    
    this.future.cancel(true);
    this.future = null;
    this.watcher = null;
    
    logStop();
  }
  
  // Fires the quota event once per exceeded period and resets the state when the quota is respected again.
  private void fireQuotaExceeded()
  {
    if (this.watcher.isQuotaExceeded())
    {
      if (this.quotaExceeded) {
        return;
      }
      new DirectoryMonitorQuotaExceededEvent((EventContext)this.context.getFirst(), this.monitor).fire();
      
      this.quotaExceeded = true;
      if (DirectoryWatcher.counter == 0) {
        return;
      }
    }
    this.quotaExceeded = false;
  }
  
  private void fireFileEvents()
  {
    fireAddedEvents();
    fireDeletedEvents();
    fireChangedEvents();
  }
  
  private void fireAddedEvents()
  {
    int i = DirectoryWatcher.counter;
    if (!this.monitor.getMonitorAdding()) {
      return;
    }
    List files = this.watcher.getAddedFiles();
    logAdded(files);
    for (String path : (List<String>) files)
    {
      new DirectoryMonitorFileAddedEvent((EventContext)this.context.getFirst(), this.monitor, new File(path)).fire();
      if (i != 0) {
        break;
      }
    }
  }
  
  private void fireDeletedEvents()
  {
    int i = DirectoryWatcher.counter;
    if (!this.monitor.getMonitorDeleting()) {
      return;
    }
    List files = this.watcher.getDeletedFiles();
    logDeleted(files);
    for (String path : (List<String>) files)
    {
      new DirectoryMonitorFileDeletedEvent((EventContext)this.context.getFirst(), this.monitor, new File(path)).fire();
      if (i != 0) {
        break;
      }
    }
  }
  
  private void fireChangedEvents()
  {
    int i = DirectoryWatcher.counter;
    if (!this.monitor.getMonitorChanging()) {
      return;
    }
    List files = this.watcher.getChangedFiles();
    logChanged(files);
    for (String path : (List<String>) files)
    {
      new DirectoryMonitorFileChangedEvent((EventContext)this.context.getFirst(), this.monitor, new File(path)).fire();
      if (i != 0) {
        break;
      }
    }
  }
  
  private void attachListener()
  {
    ((EventContext)this.context.getFirst()).attach(this, FileRequest.class);
  }
  
  private void detachListener()
  {
    ((EventContext)this.context.getFirst()).detach(this, FileRequest.class);
  }
  
  private boolean isMonitoredFile(VirtualFile file)
  {
    return ((file instanceof LocalFile)) && (this.watcher.contains(((LocalFile)file).getPath()));
  }
  
  private void logStart()
  {
    if (this.logger.isLoggable(Level.FINE)) {
      this.logger.log(Level.FINE, String.format(strings[4], new Object[] { this.monitor.getName(), ((EventContext)this.context.getFirst()).getName(), toString() }));
    }
  }
  
  private void logStop()
  {
    if (this.logger.isLoggable(Level.FINE)) {
      this.logger.log(Level.FINE, String.format(strings[3], new Object[] { this.monitor.getName(), ((EventContext)this.context.getFirst()).getName() }));
    }
  }
  
  private void logAdded(List<String> list)
  {
    if ((this.logger.isLoggable(Level.FINE)) && (list.size() > 0)) {
      this.logger.log(Level.FINE, String.format(strings[10], new Object[] { Integer.valueOf(list.size()), this.monitor.getPathname(), this.monitor.getName(), ((EventContext)this.context.getFirst()).getName(), StringTools.combine(strings[2], list) }));
    }
  }
  
  private void logDeleted(List<String> list)
  {
    if ((this.logger.isLoggable(Level.FINE)) && (list.size() > 0)) {
      this.logger.log(Level.FINE, String.format(strings[9], new Object[] { Integer.valueOf(list.size()), this.monitor.getPathname(), this.monitor.getName(), ((EventContext)this.context.getFirst()).getName(), StringTools.combine(strings[2], list) }));
    }
  }
  
  private void logChanged(List<String> list)
  {
    if ((this.logger.isLoggable(Level.FINE)) && (list.size() > 0)) {
      this.logger.log(Level.FINE, String.format(strings[1], new Object[] { Integer.valueOf(list.size()), this.monitor.getPathname(), this.monitor.getName(), ((EventContext)this.context.getFirst()).getName(), StringTools.combine(strings[2], list) }));
    }
  }
  
  // First step of decoding an obfuscated string constant.
  private static char[] decodeChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ 0x1D));
    }
    return chars;
  }
  
  // Second step of decoding: XORs each character with a rotating key.
  private static String decodeString(char[] chars)
  {
    int length = chars.length;
    char[] buffer = chars;
    int index = 0;
    for (int end = length; end > index; index++)
    {
      char[] target = buffer;
      int position = index;
      char ch = target[position];
      int key;
      switch (index % 5)
      {
      case 0: 
        key = 17;
        break;
      case 1: 
        key = 33;
        break;
      case 2: 
        key = 62;
        break;
      case 3: 
        key = 13;
        break;
      default: 
        key = 29;
      }
      target[position] = ((char)(ch ^ key));
    }
    return new String(buffer).intern();
  }
}
