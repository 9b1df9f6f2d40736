package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.ClientItem;
import com.elrorio.inet.mft.management.client.ManagementClient;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.TreeNavigationPane;
import com.elrorio.util.gui.tools.UITools;

import javax.swing.JComponent;

final class NavigationTreePane extends TreeNavigationPane {

    public NavigationTreePane(EventContext context, ManagementClient client) {
        super(new NavigationModel(context, client));
        setBorder(UITools.createRecommendedBorder());
    }

    /**
     * Adds the item's node and its child nodes to the tree.
     * 
     * @param item client item
     */
    public void addSubsystemNodes(ClientItem item) {
        JComponent serverNode = item.getServerNode();
        addNode(getRoot(), serverNode);
        addNode(serverNode, item.getFirstChildNode());
        addNode(serverNode, item.getSecondChildNode());
        addNode(serverNode, item.getThirdChildNode());
        addNode(serverNode, item.getFourthChildNode());
        addNode(serverNode, item.getFifthChildNode());
        addNode(serverNode, item.getSixthChildNode());
        addNode(serverNode, item.getSeventhChildNode());
        addNode(serverNode, item.getEighthChildNode());
        addNode(serverNode, item.getNinthChildNode());
        addNode(serverNode, item.getTenthChildNode());
        addNode(serverNode, item.getEleventhChildNode());
        addNode(serverNode, item.getTwelfthChildNode());
        addNode(serverNode, item.getThirteenthChildNode());
        addNode(serverNode, item.getFourteenthChildNode());
        addNode(serverNode, item.getFifteenthChildNode());
        addNode(serverNode, item.getSixteenthChildNode());
    }

    /**
     * Removes the item's nodes from the tree.
     * 
     * @param item client item
     */
    public void removeSubsystemNodes(ClientItem item) {
        removeNode(item.getSixteenthChildNode());
        removeNode(item.getFifteenthChildNode());
        removeNode(item.getFourteenthChildNode());
        removeNode(item.getThirteenthChildNode());
        removeNode(item.getTwelfthChildNode());
        removeNode(item.getEleventhChildNode());
        removeNode(item.getNinthChildNode());
        removeNode(item.getTenthChildNode());
        removeNode(item.getSixthChildNode());
        removeNode(item.getSeventhChildNode());
        removeNode(item.getEighthChildNode());
        removeNode(item.getFifthChildNode());
        removeNode(item.getFourthChildNode());
        removeNode(item.getThirdChildNode());
        removeNode(item.getSecondChildNode());
        removeNode(item.getFirstChildNode());
        removeNode(item.getServerNode());
    }
}
