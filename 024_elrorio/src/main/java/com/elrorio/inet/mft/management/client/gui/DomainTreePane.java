package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.transfer.ServerStatistics;
import com.elrorio.inet.mft.management.client.common.ClientPanel;
import com.elrorio.inet.mft.management.client.common.ClientServiceTarget;
import com.elrorio.inet.mft.subsystems.gui.ServerStatusPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.TreeNavigationPane;
import com.elrorio.util.gui.tools.UITools;

import javax.swing.JComponent;

final class DomainTreePane extends TreeNavigationPane {

    public DomainTreePane(EventContext eventContext, ClientServiceTarget clientManager) {
        super(new ServerStatusPanel(eventContext, clientManager));
        setBorder(UITools.createRecommendedBorder());
    }

    public void addDomain(ClientPanel clientPanel) {
        JComponent domainNode = clientPanel.getDomainNode();
        addNode(getRoot(), domainNode);
        addNode(domainNode, clientPanel.getFirstSectionNode());
        addNode(domainNode, clientPanel.getSecondSectionNode());
        addNode(domainNode, clientPanel.getThirdSectionNode());
        addNode(domainNode, clientPanel.getFourthSectionNode());
        addNode(domainNode, clientPanel.getFifthSectionNode());
        addNode(domainNode, clientPanel.getSixthSectionNode());
        addNode(domainNode, clientPanel.getSeventhSectionNode());
        addNode(domainNode, clientPanel.getEighthSectionNode());
        addNode(domainNode, clientPanel.getNinthSectionNode());
        addNode(domainNode, clientPanel.getTenthSectionNode());
        addNode(domainNode, clientPanel.getEleventhSectionNode());
        addNode(domainNode, clientPanel.getTwelfthSectionNode());
        addNode(domainNode, clientPanel.getThirteenthSectionNode());
        addNode(domainNode, clientPanel.getFourteenthSectionNode());
        addNode(domainNode, clientPanel.getFifteenthSectionNode());
        addNode(domainNode, clientPanel.getSixteenthSectionNode());
        addNode(domainNode, clientPanel.getSeventeenthSectionNode());
        addNode(domainNode, clientPanel.getEighteenthSectionNode());
        addNode(domainNode, clientPanel.getNineteenthSectionNode());
        addNode(domainNode, clientPanel.getTwentiethSectionNode());
        addNode(domainNode, clientPanel.getTwentyFirstSectionNode());
    }

    public void removeDomain(ClientPanel clientPanel) {
        removeNode(clientPanel.getTwentyFirstSectionNode());
        removeNode(clientPanel.getTwentiethSectionNode());
        removeNode(clientPanel.getNineteenthSectionNode());
        removeNode(clientPanel.getEighteenthSectionNode());
        removeNode(clientPanel.getSeventeenthSectionNode());
        removeNode(clientPanel.getSixteenthSectionNode());
        removeNode(clientPanel.getFifteenthSectionNode());
        removeNode(clientPanel.getFourteenthSectionNode());
        removeNode(clientPanel.getThirteenthSectionNode());
        removeNode(clientPanel.getTwelfthSectionNode());
        removeNode(clientPanel.getTenthSectionNode());
        removeNode(clientPanel.getEleventhSectionNode());
        removeNode(clientPanel.getSeventhSectionNode());
        removeNode(clientPanel.getEighthSectionNode());
        removeNode(clientPanel.getNinthSectionNode());
        removeNode(clientPanel.getSixthSectionNode());
        removeNode(clientPanel.getFifthSectionNode());
        removeNode(clientPanel.getFourthSectionNode());
        removeNode(clientPanel.getThirdSectionNode());
        removeNode(clientPanel.getSecondSectionNode());
        removeNode(clientPanel.getFirstSectionNode());
        removeNode(clientPanel.getDomainNode());
    }

    public void updateStatistics(ServerStatistics statistics) {
        ((ServerStatusPanel)getRoot()).updateStatistics(statistics);
    }
}
