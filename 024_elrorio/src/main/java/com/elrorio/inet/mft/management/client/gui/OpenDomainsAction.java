package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.common.ClientPanel;
import com.elrorio.inet.mft.management.client.common.ClientServiceTarget;
import com.elrorio.inet.mft.management.client.gui.domain.DomainStatisticsAction;
import com.elrorio.inet.mft.subsystems.gui.menu.MenuAction;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class OpenDomainsAction implements MenuAction {

    private final EventContext domainClient;
    private final ClientServiceTarget clientManager;

    public OpenDomainsAction(EventContext domainClient, ClientServiceTarget clientManager) {
        Assert.notNull(domainClient);
        this.domainClient = domainClient;
        Assert.notNull(clientManager);
        this.clientManager = clientManager;
    }

    public void perform() {
        for (ClientPanel clientPanel : clientManager.getDomainPanels()) {
            new DomainStatisticsAction(domainClient, clientPanel.getDomainName()).actionPerformed(null);
        }
    }
}
