/*
 * Answers GetActionPanelRequest events by building an editor panel for the requested action class.
 * The constructor binds this handler to the event context and destroy unbinds it, so the factory
 * serves requests only between those two calls. Panel classes registered per action class are
 * built reflectively, and unregistered action classes get a UniversalActionPanel.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.Destroyable;
import com.elrorio.util.event.EventContext;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ActionPanelFactory implements Destroyable, GetActionPanelRequest.Handler
{
  private final EventContext context;

  /**
   * Maps action class to panel class. A second addPanel for the same action class replaces the
   * first mapping.
   */
  private final Map panels;

  private final Logger logger;

  public ActionPanelFactory(EventContext context)
  {
    Assert.notNull(context);
    this.context = context;
    this.panels = new HashMap();
    this.logger = Logger.getLogger("elrorio.inet.mft.management.client");
    this.context.bind(getActionPanelRequestClass == null ? (getActionPanelRequestClass = loadClass("com.elrorio.inet.mft.management.client.gui.domain.triggers.GetActionPanelRequest")) : getActionPanelRequestClass, this);
  }

  public void addPanel(Class actionClass, Class panelClass)
  {
    Assert.notNull(actionClass);
    Assert.notNull(panelClass);
    panels.put(actionClass, panelClass);
  }

  public void removePanel(Class actionClass)
  {
    panels.remove(actionClass);
  }

  static Class getActionPanelRequestClass;
  
  static Class logUpdatedEventClass;
  
  static Class eventContextClass;
  
  public void handle(GetActionPanelRequest request)
  {
    final Class actionClass = request.getActionClass();
    final Class panelClass = (Class)panels.get(actionClass);
    // logging actions are not allowed for triggers fired by log events
    boolean logAllowed = request.getEventClass() != (logUpdatedEventClass == null ? (logUpdatedEventClass = loadClass("com.elrorio.inet.mft.common.LogUpdatedEvent")) : logUpdatedEventClass);
    if (panelClass == null)
    {
      // With no registered panel, the generic panel is built for the action class itself.
      request.setPanel(new UniversalActionPanel(context, actionClass, logAllowed));
    }
    else
    {
      try
      {
        // The panel class must have a public constructor taking an EventContext and a boolean; the
        // boolean receives the logging flag.
        request.setPanel((ActionPanel)(panelClass.getConstructor(new Class[]{eventContextClass == null ? (eventContextClass = loadClass("com.elrorio.util.event.EventContext")) : eventContextClass, boolean.class})).newInstance(new Object[]{context, new Boolean(logAllowed)}));
      }
      catch (Exception e1)
      {
        // On failure this handler leaves the request without a panel.
        logger.log(Level.WARNING, "Error creating action panel.", e1);
      }
    }
  }

  public void destroy()
  {
    context.unbind(getActionPanelRequestClass == null ? (getActionPanelRequestClass = loadClass("com.elrorio.inet.mft.management.client.gui.domain.triggers.GetActionPanelRequest")) : getActionPanelRequestClass, this);
  }
  
  
  /**
   * Resolves a class by name and caches nothing itself. A missing class becomes
   * NoClassDefFoundError, with the original exception as its cause.
   */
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
