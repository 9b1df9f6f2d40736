/*
 * Base for panels that edit one action's context, recording whether logging actions are permitted
 * for the trigger being edited. Subclasses supply getting, setting, init and reset of the context.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.reflection.PropertyDescriptor;

public abstract class ActionPanel extends ContextPanel implements Verifiable
{
  protected final boolean logAllowed;

  protected ActionPanel(EventContext context, boolean logAllowed)
  {
    super(context);
    this.logAllowed = logAllowed;
  }

  public abstract ActionContext getActionContext();

  public abstract void setActionContext(ActionContext context);

  public abstract void init();

  public abstract void reset();

  /**
   * When logging is not allowed, a property named LogAction is forced to false and disabled. Other
   * properties are left untouched.
   */
  protected void adjustLogActionProperty(PropertyDescriptor descriptor, PropertyPanel pp)
  {
    if ("LogAction".equals(descriptor.getPropertyName()))
    {
      if (!logAllowed)
      {
        pp.setValue(Boolean.FALSE.toString());
        pp.setEnabled(false);
      }
    }
  }
}
