package com.elrorio.inet.mft.subsystems.gui.menu.refreshdomains;

import com.elrorio.inet.mft.management.client.common.ManagerClient;
import com.elrorio.inet.mft.management.client.common.ManagerSession;
import com.elrorio.inet.mft.management.client.gui.domain.DomainAction;
import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.MenuItemHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

public class RefreshDomainsAction
  implements MenuItemHandler
{
  private final EventContext eventContext;
  private final ManagerClient managerClient;
  
  public RefreshDomainsAction(EventContext eventContext, ManagerClient managerClient)
  {
    boolean eventFlag = RefreshDomainsShortcut.eventFlag;
    Assert.notNull(eventContext);
    this.eventContext = eventContext;
    Assert.notNull(managerClient);
    this.managerClient = managerClient;
    if (AbstractEvent.flag) {
      RefreshDomainsShortcut.eventFlag = !eventFlag;
    }
  }
  
  public void handle(MenuItemAction eventSource)
  {
    boolean eventFlag = RefreshDomainsShortcut.eventFlag;
    for (ManagerSession managerSession : managerClient.getSessions())
    {
      DomainAction domainAction = new DomainAction(eventContext, managerSession.getManager());
      domainAction.actionPerformed(null);
      if (eventFlag) {
        AbstractEvent.flag = !AbstractEvent.flag;
        break;
      }
    }
  }
}
