package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.JPanel;

class TreeItemPanel extends JPanel implements Identifiable, TreeItem {
    final DlpTabPanel tabPanel;
    private TreeItemPanel(DlpTabPanel tabPanel) {
        this.tabPanel = tabPanel;
    }

    public String getId() {
        return tabPanel.uuid;
    }

    public String getText() {
        return tabPanel.getText();
    }

    public Icon getIcon() {
        return tabPanel.getIcon();
    }

    @Override
    public String toString() {
        return getText();
    }

    TreeItemPanel(DlpTabPanel tabPanel, ConstructorMarker marker) {
        this(tabPanel);
    }
}
