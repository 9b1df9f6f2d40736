package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.filetransfer.ServerLicense;
import com.elrorio.inet.filetransfer.ServerStatistics;
import com.elrorio.inet.mft.management.client.common.DomainEntry;
import com.elrorio.inet.mft.subsystems.gui.LicensePanel;
import com.elrorio.inet.mft.subsystems.gui.NetworkInterfacesPanel;
import com.elrorio.inet.mft.subsystems.gui.ServerPanel;
import com.elrorio.inet.mft.subsystems.gui.StatisticsPanel;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.containers.TreeNavigationPane;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.net.NetworkInterfaceInfo;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ManagementNavigationPane extends TreeNavigationPane {

    private final StatisticsPanel statisticsPanel;
    private final LicensePanel licensePanel;
    private final NetworkInterfacesPanel interfacesPanel;
    private final ServerPanel servicePanels;

    public ManagementNavigationPane() {
        super(new JPanel());
        statisticsPanel = new StatisticsPanel();
        licensePanel = new LicensePanel();
        interfacesPanel = new NetworkInterfacesPanel();
        servicePanels = new ServerPanel(statisticsPanel, licensePanel, interfacesPanel);
        JPanel rootNode = (JPanel)getRoot();
        container.remove(rootNode);
        tree.setRoot(servicePanels.asJComponent());
        container.add(servicePanels.asJComponent(), servicePanels.getName());
        setBorder(UITools.createRecommendedBorder());
    }

    public void addNodes(DomainEntry entry) {
        boolean b = toggled;
        JComponent root = entry.getDomainNode();
        addNode(servicePanels.asJComponent(), root);
        addNode(root, entry.getFirstChildNode());
        addNode(root, entry.getSecondChildNode());
        addNode(root, entry.getThirdChildNode());
        addNode(root, entry.getFourthChildNode());
        addNode(root, entry.getFifthChildNode());
        addNode(root, entry.getSixthChildNode());
        addNode(root, entry.getSeventhChildNode());
        addNode(root, entry.getEighthChildNode());
        addNode(root, entry.getNinthChildNode());
        addNode(root, entry.getTenthChildNode());
        addNode(root, entry.getEleventhChildNode());
        addNode(root, entry.getTwelfthChildNode());
        addNode(root, entry.getThirteenthChildNode());
        addNode(root, entry.getFourteenthChildNode());
        addNode(root, entry.getFifteenthChildNode());
        addNode(root, entry.getSixteenthChildNode());
        addNode(root, entry.getSeventeenthChildNode());
        addNode(root, entry.getEighteenthChildNode());
        addNode(root, entry.getNineteenthChildNode());
        addNode(root, entry.getTwentiethChildNode());
        addNode(root, entry.getTwentyFirstChildNode());
        addNode(root, entry.getTwentySecondChildNode());
        if (b) {
            AbstractEvent.counter++;
        }
    }

    public void removeNodes(DomainEntry entry) {
        boolean b = toggled;
        removeNode(entry.getTwentySecondChildNode());
        removeNode(entry.getTwentyFirstChildNode());
        removeNode(entry.getTwentiethChildNode());
        removeNode(entry.getNineteenthChildNode());
        removeNode(entry.getEighteenthChildNode());
        removeNode(entry.getSeventeenthChildNode());
        removeNode(entry.getSixteenthChildNode());
        removeNode(entry.getFifteenthChildNode());
        removeNode(entry.getFourteenthChildNode());
        removeNode(entry.getThirteenthChildNode());
        removeNode(entry.getTenthChildNode());
        removeNode(entry.getEleventhChildNode());
        removeNode(entry.getTwelfthChildNode());
        removeNode(entry.getSeventhChildNode());
        removeNode(entry.getEighthChildNode());
        removeNode(entry.getNinthChildNode());
        removeNode(entry.getSixthChildNode());
        removeNode(entry.getFifthChildNode());
        removeNode(entry.getFourthChildNode());
        removeNode(entry.getThirdChildNode());
        removeNode(entry.getSecondChildNode());
        removeNode(entry.getFirstChildNode());
        removeNode(entry.getDomainNode());
        if (AbstractEvent.counter != 0) {
            toggled = !b;
        }
    }

    public void showStatistics(ServerStatistics Statistics) {
        statisticsPanel.updateStatistics(Statistics);
    }

    public void showLicense(ServerLicense License) {
        licensePanel.setOwner(License.getOwner());
        licensePanel.setLicenseType(License.getType());
        licensePanel.setHost(License.getHost());
        licensePanel.setExpirationDate(License.getExpirationDate());
    }

    public void showInterfaces(NetworkInterfaceInfo[] NetworkInterfaces) {
        interfacesPanel.setInterfaces(NetworkInterfaces);
    }

    public void clearPanels() {
        statisticsPanel.clear();
        licensePanel.clear();
        interfacesPanel.clearInterfaces();
    }
    public static boolean toggled = false;
}
