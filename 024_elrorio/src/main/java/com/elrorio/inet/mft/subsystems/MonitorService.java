package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.DirectoryMonitorArrayRequest;
import com.elrorio.inet.transfer.NoResultRequestHandler;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.ServiceException;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MonitorService extends AbstractService<EventContext>
  implements NoResultRequestHandler {

  private final Map<String, DirectoryMonitorService2> monitorsByName;
  private final Logger logger;

  private ScheduledExecutorService scheduler;

  private static final String[] messages = {
      decryptString(prepareChars("")),
      decryptString(prepareChars("")),
      decryptString(prepareChars("")),
      decryptString(prepareChars("")),
      decryptString(prepareChars("")),
      decryptString(prepareChars("")),
      decryptString(prepareChars("")),
      decryptString(prepareChars("")),
      decryptString(prepareChars(""))
  };

  public MonitorService(DirectoryMonitor[] monitors) {
    super();
    monitorsByName = createMonitorMap(monitors);
    logger = Logger.getLogger(messages[8]);
    logCreated();
  }

  public synchronized void handle(DirectoryMonitorArrayRequest request, EventContext context) {
    request.setMonitors(getMonitors());
  }

  public synchronized void updateMonitor(DirectoryMonitor monitor) throws Exception {
    try {
      DirectoryMonitorService2 old = monitorsByName.remove(monitor.getName());
      if (old != null) {
        old.stop();
      }

      DirectoryMonitorService2 newly = new DirectoryMonitorService2(monitor);
      monitorsByName.put(monitor.getName(), newly);
      newly.start(Pair.pair(context, scheduler));
      logMonitorUpdated(monitor);
      new DirectoryMonitorUpdatedEvent(context, monitor).fire();
    } catch (ServiceException e) {
      throw new Exception(e);
    }
  }

  public synchronized void removeMonitor(String name) {
    DirectoryMonitorService2 past = monitorsByName.remove(name);
    if (past != null) {
      past.stop();
      logMonitorRemoved(past.getMonitor());
      new DirectoryMonitorDeletedEvent(context, past.getMonitor()).fire();
    }
  }

  public synchronized DirectoryMonitor[] getMonitors() {
    boolean debug = SubsystemSettings.debugEnabled;
    DirectoryMonitor[] monitors = new DirectoryMonitor[monitorsByName.size()];
    int i = 0;
    for(DirectoryMonitorService2 value : monitorsByName.values()) {
      monitors[i++] = value.getMonitor();
      if (debug) {
        break;
      }
    }

    return monitors;
  }

  @Override
  public String toString() {
    return
        messages[4] +
            monitorsByName +
            messages[5] +
            scheduler +
            '}';
  }

  @Override
  protected void actualStart() throws Exception {
    scheduler = Executors.newScheduledThreadPool(1);

    startMonitors();
    logStarting();
    attachListener();
  }

  @Override
  protected void actualStop() {
    detachListener();
    stopMonitors();
    scheduler.shutdownNow();
    logStopped();
  }

  @Override
  protected void actualDispose() {
    logDisposed();
  }

  protected void attachListener() {
    context.attach(this, DirectoryMonitorArrayRequest.class);
  }

  protected void detachListener() {
    context.detach(this, DirectoryMonitorArrayRequest.class);
  }

  private Map<String, DirectoryMonitorService2> createMonitorMap(DirectoryMonitor[] monitors) {
    boolean debug = SubsystemSettings.debugEnabled;
    Map<String, DirectoryMonitorService2> map = CollectionTools.newMap();
    for(DirectoryMonitor monitor : monitors) {
      DirectoryMonitorService2 newly = new DirectoryMonitorService2(monitor);
      map.put(monitor.getName(), newly);
      if (debug) {
        break;
      }
    }

    return map;
  }

  private void startMonitors() throws Exception {
    boolean debug = SubsystemSettings.debugEnabled;
    try {
      for(DirectoryMonitorService2 monitor : monitorsByName.values()) {
        monitor.start(Pair.pair(context, scheduler));
        if (debug) {
          break;
        }
      }
    } catch (ServiceException e) {
      stopMonitors();
      throw e;
    }
  }

  private void stopMonitors() {
    boolean debug = SubsystemSettings.debugEnabled;
    for(DirectoryMonitorService2 monitor : monitorsByName.values()) {
      monitor.stop();
      if (debug) {
        break;
      }
    }
  }

  private void logCreated() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, messages[1]);
    }
  }

  private void logStarting() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(messages[2], context.getName()));
    }

    if (logger.isLoggable(Level.CONFIG)) {
      logger.log(Level.CONFIG, toString());
    }
  }

  private void logStopped() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(messages[0], context.getName()));
    }
  }

  private void logDisposed() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, messages[3]);
    }
  }

  private void logMonitorUpdated(DirectoryMonitor monitor) {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, messages[7] + monitor);
    }
  }

  private void logMonitorRemoved(DirectoryMonitor monitor) {
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, messages[6] + monitor);
    }
  }

  private static char[] prepareChars (String constant) {
    char[] chars = constant.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 9;
    return chars;
  }

  private static String decryptString (char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      char c = chars[i];
      int j = i % 5;
      switch (j) {
        case 0:
          j = 0x44;
          break;
        case 1:
          j = 0x56;
          break;
        case 2:
          j = 0x75;
          break;
        case 3:
          j = 0x21;
          break;
        default:
          j = 0x9;
          break;
      }
      chars[i] = (char) (c ^ j);
    }

    return new String(chars).intern();
  }

}
