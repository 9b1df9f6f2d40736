package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DirectoryMonitorManager;
import com.elrorio.inet.mft.DirectoryMonitorsRequest;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.Service;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DirectoryMonitorService
  extends AbstractService<EventContext>
  implements DirectoryMonitorManager
{
  private final Map<String, DirectoryMonitorService2> monitors;
  private final Logger logger;
  private ScheduledExecutorService executor;
  private static final String[] STRINGS = {
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")) };
  
  public DirectoryMonitorService(DirectoryMonitor[] directoryMonitors)
  {
    monitors = createMonitorServices(directoryMonitors);
    logger = Logger.getLogger(STRINGS[4]);
    logCreated();
  }
  
  public synchronized void reportMonitors(DirectoryMonitorsRequest request, EventContext eventContext)
  {
    request.setMonitors(getMonitors());
  }
  
  public synchronized void addMonitor(DirectoryMonitor monitor)
    throws Exception
  {
    try
    {
      DirectoryMonitorService2 service = (DirectoryMonitorService2)monitors.remove(monitor.getName());
      if (service != null) {
        service.stop();
      }
      service = new DirectoryMonitorService2(monitor);
      monitors.put(monitor.getName(), service);
      service.start(Pair.pair(context, executor));
      logMonitorUpdated(monitor);
      new DirectoryMonitorUpdatedEvent(context, monitor).fire();
    }
    catch (Service.ServiceException e)
    {
      throw new Exception(e);
    }
  }
  
  public synchronized void removeMonitor(String name)
  {
    DirectoryMonitorService2 service = (DirectoryMonitorService2)monitors.remove(name);
    if (service != null)
    {
      service.stop();
      logMonitorRemoved(service.getMonitor());
      new DirectoryMonitorDeletedEvent(context, service.getMonitor()).fire();
    }
  }
  
  public synchronized DirectoryMonitor[] getMonitors()
  {
    int k = ControlFlags.mode;
    DirectoryMonitor[] result = new DirectoryMonitor[monitors.size()];int i = 0;
    for (DirectoryMonitorService2 service : monitors.values())
    {
      result[(i++)] = service.getMonitor();
      if (k != 0) {
        break;
      }
    }
    return result;
  }
  
  @Override
  public String toString()
  {
    return STRINGS[6] + monitors + STRINGS[5] + executor + '}';
  }
  
  @Override
  protected void actualStart()
    throws Exception
  {
    executor = Executors.newScheduledThreadPool(1);
    startMonitors();
    logStarted();
    attachListener();
  }
  
  @Override
  protected void actualStop()
  {
    detachListener();
    stopMonitors();
    executor.shutdownNow();
    logStopped();
  }
  
  @Override
  protected void actualDispose()
  {
    logDisposed();
  }
  
  protected void attachListener()
  {
    ((EventContext)context).attach(this, DirectoryMonitorsRequest.class);
  }
  
  protected void detachListener()
  {
    ((EventContext)context).detach(this, DirectoryMonitorsRequest.class);
  }
  
  private Map<String, DirectoryMonitorService2> createMonitorServices(DirectoryMonitor[] directoryMonitors)
  {
    int k = ControlFlags.mode;
    Map map = CollectionTools.newMap();
    DirectoryMonitor[] array = directoryMonitors;int length = array.length;int j = 0;
    while (j < length)
    {
      DirectoryMonitor monitor = array[j];
      DirectoryMonitorService2 service = new DirectoryMonitorService2(monitor);
      map.put(monitor.getName(), service);
      j++;
      if (k != 0) {
        break;
      }
    }
    return map;
  }
  
  private void startMonitors()
    throws Exception
  {
    int k = ControlFlags.mode;
    try
    {
      Iterator iterator = monitors.values().iterator();
      do
      {
        if (!iterator.hasNext()) {
          break;
        }
        DirectoryMonitorService2 service = (DirectoryMonitorService2)iterator.next();
        service.start(Pair.pair(context, executor));
      } while (k == 0);
    }
    catch (Service.ServiceException e)
    {
      stopMonitors();
      throw e;
    }
  }
  
  private void stopMonitors()
  {
    int k = ControlFlags.mode;
    for (DirectoryMonitorService2 service : monitors.values())
    {
      service.stop();
      if (k != 0) {
        break;
      }
    }
  }
  
  private void logCreated()
  {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, STRINGS[7]);
    }
  }
  
  private void logStarted()
  {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(STRINGS[3], new Object[] { context.getName() }));
    }
    if (logger.isLoggable(Level.CONFIG)) {
      logger.log(Level.CONFIG, toString());
    }
  }
  
  private void logStopped()
  {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(STRINGS[1], new Object[] { context.getName() }));
    }
  }
  
  private void logDisposed()
  {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, STRINGS[8]);
    }
  }
  
  private void logMonitorUpdated(DirectoryMonitor monitor)
  {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, STRINGS[2] + monitor);
    }
  }
  
  private void logMonitorRemoved(DirectoryMonitor monitor)
  {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, STRINGS[0] + monitor);
    }
  }
  
  // First step of decoding an obfuscated string literal.
  private static char[] prepare(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x1c;
    }
    return chars;
  }
  
  // Decodes an obfuscated string literal with a rotating XOR key.
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 127;
        break;
      case 1: 
        key = 38;
        break;
      case 2: 
        key = 124;
        break;
      case 3: 
        key = 12;
        break;
      default: 
        key = 28;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    return new String(chars).intern();
  }
}
