/*
 * Builds a navigation tree with a ServerStatisticsPanel as its root. addNodes hangs a
 * ClientComponent's toolbar under the root and its nineteen panels under that toolbar. removeNodes
 * detaches the same components in reverse order, ending with the toolbar. updateStatistics passes
 * new server figures to the root panel. A component should be added with addNodes before it is
 * removed with removeNodes.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.management.client.common.ClientComponent;
import com.elrorio.inet.mft.management.client.common.ClientContext;
import com.elrorio.inet.mft.subsystems.gui.ServerStatisticsPanel;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.TreeNavigationPane;
import com.elrorio.util.gui.tools.UITools;

import javax.swing.JComponent;

final class ManagementTreePane extends TreeNavigationPane {

    /**
     * The ServerStatisticsPanel passed to super is what updateStatistics later casts getRoot() to,
     * so the root must stay a ServerStatisticsPanel.
     */
    public ManagementTreePane(EventContext context, ClientContext clientContext) {
        super(new ServerStatisticsPanel(context, clientContext));
        setBorder(UITools.createRecommendedBorder());
    }

    public void addNodes(ClientComponent parent) {
        int counter = ClientWindow.flowFlag;
        JComponent o_node = parent.getToolbar();

        // The toolbar is attached first because every following panel uses it as its parent node.
        // Adding a child before its parent exists in the tree would leave that child with no place
        // to hang.
        addNode(getRoot(), o_node);

        addNode(o_node, parent.getContentPanel());
        addNode(o_node, parent.getFilterPanel());
        addNode(o_node, parent.getStatusBar());
        addNode(o_node, parent.getButtonPanel());
        addNode(o_node, parent.getHeaderPanel());
        addNode(o_node, parent.getTablePanel());
        addNode(o_node, parent.getDetailsPanel());
        addNode(o_node, parent.getSummaryPanel());
        addNode(o_node, parent.getFormPanel());
        addNode(o_node, parent.getActionPanel());
        addNode(o_node, parent.getListPanel());
        addNode(o_node, parent.getTreePanel());
        addNode(o_node, parent.getInfoPanel());
        addNode(o_node, parent.getChartPanel());
        addNode(o_node, parent.getSearchPanel());
        addNode(o_node, parent.getOptionsPanel());
        addNode(o_node, parent.getFooterPanel());
        addNode(o_node, parent.getLogPanel());
        addNode(o_node, parent.getControlPanel());

        if (counter != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public void removeNodes(ClientComponent parent) {
        int counter = ClientWindow.flowFlag;
        // Panels are removed in the reverse of the order addNodes used. Each child is detached
        // while its toolbar parent is still in the tree, and the toolbar is removed last.
        removeNode(parent.getControlPanel());
        removeNode(parent.getLogPanel());
        removeNode(parent.getFooterPanel());
        removeNode(parent.getOptionsPanel());
        removeNode(parent.getSearchPanel());
        removeNode(parent.getChartPanel());
        removeNode(parent.getInfoPanel());
        removeNode(parent.getTreePanel());
        removeNode(parent.getListPanel());
        removeNode(parent.getFormPanel());
        removeNode(parent.getActionPanel());
        removeNode(parent.getTablePanel());
        removeNode(parent.getDetailsPanel());
        removeNode(parent.getSummaryPanel());
        removeNode(parent.getHeaderPanel());
        removeNode(parent.getButtonPanel());
        removeNode(parent.getStatusBar());
        removeNode(parent.getFilterPanel());
        removeNode(parent.getContentPanel());
        JComponent toolbarNode = parent.getToolbar();
        removeNode(toolbarNode);
        if (AbstractEvent.flag) {
            counter++;
            ClientWindow.flowFlag = counter;
        }
    }

    /**
     * A root that is not a ServerStatisticsPanel makes this cast throw ClassCastException.
     */
    public void updateStatistics(ServerStatistics statistics) {
        ((ServerStatisticsPanel) getRoot()).updateStatistics(statistics);
    }
}
