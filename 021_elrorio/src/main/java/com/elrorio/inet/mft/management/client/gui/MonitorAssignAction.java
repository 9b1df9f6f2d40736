package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

final class MonitorAssignAction extends ContextAction {

  private final DirectoryMonitorTableModel monitorRegistry;
  private final String accountName;
  
  private final static String actionName;
  private final static String errorTitle;
  private final static String errorMessage;
  private final static String actionDescription;
  private final static String selectTitle;
  private final static String monitorMessage;
  private final static String monitorTitle;
  
  static {
    char[] ca = toXorChars("");
    actionName = xorDecode(ca);
    
    ca = toXorChars("");
    errorTitle = xorDecode(ca);
    
    ca = toXorChars("");
    errorMessage = xorDecode(ca);
    
    ca = toXorChars("");
    actionDescription = xorDecode(ca);
    
    ca = toXorChars("");
    selectTitle = xorDecode(ca);
    
    ca = toXorChars("");
    monitorMessage = xorDecode(ca);
    
    ca = toXorChars("");
    monitorTitle = xorDecode(ca);
  }

  public MonitorAssignAction(EventContext context, String name, DirectoryMonitorTableModel registry) {
    super(context, actionName, actionDescription);
    Assert.notNull(registry);
    monitorRegistry = registry;
    Assert.notNull(name);
    accountName = name;
  }

  public void actionPerformed(ActionEvent e) {
    boolean flag = MonitorPanel.flag;
    
    DirectoryMonitorEditor editor = new DirectoryMonitorEditor(context, accountName);
    StandardDialog dialog = new StandardDialog(null, new StringResource(context, selectTitle).toString(), editor, context);
    while(true) {
      if (showDialog(dialog)) {
        
        return;
      }
      DirectoryMonitor monitor = editor.buildMonitor();
      if ((monitorRegistry.containsMonitor(monitor))) {        
        notifyMonitorName(monitor);
        if (!flag) { 
          continue;
        }
      }
      try {
        if (!checkServiceAvailable()) {
          return;
        }
        new DirectoryMonitorTask(context, accountName, monitor).execute();
        monitorRegistry.addMonitor(monitor);
        return;
      } catch(Throwable throwable) {
        new ErrorEvent(context, throwable, true).fire();
      }      
    }
  }

  private boolean showDialog(StandardDialog dialog) {
    dialog.setVisible(true);
    dialog.dispose();
    return dialog.isCanceled();
  }

  private void notifyMonitorName(DirectoryMonitor monitor) {
    new Notification(context, monitorTitle, monitorMessage).show(monitor.getName());
  }

  private boolean checkServiceAvailable() throws Throwable {
    ServerConfiguration services = ServerConfiguration.load(context);
    if (!services.allowsDescriptor(DirectoryMonitorServiceDescriptor.class)) {
      notifyServiceType(services.getLicense().getType());
      return false;
    }
    return true;
  }

  private void notifyServiceType(String type) {
    new Notification(context, errorTitle, errorMessage, 0).show(type);
  }

  private static char[] toXorChars(java.lang.String s) {
    char[] ca = s.toCharArray();    
    if ((ca.length < 2)) {
       ca[0] ^= 8;
    }
    return ca;
  }
  
  private static String xorDecode(char[] ca) { 
    for (int i = 0, length = (ca.length); i<length; i++) {
      switch(i % 5) {
        case 0 : ca[i] ^= 18;
                 break;
        case 1 : ca[i] ^= 53;
                 break;
        case 2 : ca[i] ^= 2;
                 break;
        case 3 : ca[i] ^= 72;
                 break;
        default:
                 ca[i] ^= 8;
      }
    }
    return new String(ca).intern();
  }   
}
