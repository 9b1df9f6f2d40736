/*
 * Saves the triggers edited in an EventServicePanel to the server as an event service descriptor
 * for the panel's domain. The license check runs first; if it denies the descriptor, a
 * notification naming the license type is shown and nothing is sent. Otherwise the task is
 * performed and only then is panel.apply called, so a failed save skips it.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

class ApplyAction extends ContextAction
{
  private final EventServicePanel panel;

  public ApplyAction(EventContext context, EventServicePanel panel)
  {
    super(context, "triggers.ApplyAction.ID", "triggers.ApplyAction.MNEMONIC");
    Assert.notNull(panel);
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent actionEvent)
  {
    try
    {
      if (!operationAllowed())
      {
        return;
      }
      final Trigger[] triggers = panel.getTriggers();
      new SetEventServiceTask(context, panel.getDomainName(), new EventServiceDescriptor(triggers)).perform();
      panel.apply();
    }
    catch (Throwable e)
    {
      // Any throwable, whether from the configuration load, the task or apply, is reported as an
      // error event instead of escaping the Swing handler.
      new ErrorEvent(context, e, true).fire();
    }
  }

  static Class eventServiceDescriptorClass;

  // the server license must permit changing the event service configuration
  private boolean operationAllowed() throws Throwable
  {
    // The configuration is loaded on every invocation rather than cached.
    final ServerConfiguration config = ServerConfiguration.load(context);
    if (!config.allowsDescriptor(eventServiceDescriptorClass == null ? (eventServiceDescriptorClass = loadClass("com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor")) : eventServiceDescriptorClass))
    {
      showOperationDenied(config.getLicense().getType());
      return false;
    }
    return true;
  }

  private void showOperationDenied(String type)
  {
    new Notification(context, "triggers.ApplyAction.OPERATION_DENIED_TITLE", "triggers.ApplyAction.OPERATION_DENIED_MSG", JOptionPane.ERROR_MESSAGE).show(type);
  }
  
  
  
  static Class loadClass(String className)
  {
    
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
    
  }
}
