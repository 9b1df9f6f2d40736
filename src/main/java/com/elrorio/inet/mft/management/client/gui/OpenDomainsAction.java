package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.common.ClientComponent;
import com.elrorio.inet.mft.management.client.common.ClientContext;
import com.elrorio.inet.mft.management.client.gui.domain.DomainStatisticsAction;
import com.elrorio.inet.mft.subsystems.gui.menu.MenuAction;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class OpenDomainsAction implements MenuAction {

    private final EventContext eventContext;
    private final ClientContext clientManager;


    public OpenDomainsAction(EventContext eventContext, ClientContext clientManager) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(clientManager);
        this.clientManager = clientManager;
    }

    public void perform() {
        for (ClientComponent component : clientManager.getDomains()) {
            new DomainStatisticsAction(eventContext, component.getName()).actionPerformed(null);
            if (ClientWindow.flowFlag != 0) break;
        }
    }
}
