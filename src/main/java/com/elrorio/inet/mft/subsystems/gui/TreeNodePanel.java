package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.JPanel;

class TreeNodePanel extends JPanel implements Identifiable, TreeItem {

    private TreeNodePanel(ToolsPage toolsPage) {
        this.toolsPage = toolsPage;
    }

    TreeNodePanel(ToolsPage toolsPage, AccessTag tag) {
        this(toolsPage);
    }

    public String getId() {
        return toolsPage.getName();
    }

    public String getText() {
        return toolsPage.getText();
    }

    public Icon getIcon() {
        return toolsPage.getIcon();
    }

    @Override
    public String toString() {
        return getText();
    }

    final ToolsPage toolsPage;

}
