package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.JPanel;

class TreeItemPanel extends JPanel implements Identifiable, TreeItem {

    final LogTabPanel panel;

    private TreeItemPanel(LogTabPanel panel) {
        this.panel = panel;
    }

    
    public String getId() {
        return this.panel.instanceId;
    }

    
    public String getText() {
        return this.panel.getText();
    }

    
    public Icon getIcon() {
        return this.panel.getIcon();
    }

    @Override
    public String toString() {
        return getText();
    }

    TreeItemPanel(LogTabPanel panel, AccessMarker marker) {
        this(panel);
    }
}
