package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.TabbedContextPanel;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.TreeItem;
import com.elrorio.util.gui.tools.Verifiable;

import javax.swing.Icon;

class ManagerTreeItem extends TabbedContextPanel implements Verifiable, TreeItem {

    private final Icon icon;
    private final String text;
    private final String label;
    private final ManagerPanel managerPanel;

    public ManagerTreeItem(EventContext context, Icon icon, String text, String label, boolean hasDebug, ManagerConfiguration config, boolean optionSelected) {
        super(context);
        Assert.notNull(icon);
        this.icon = icon;
        Assert.notNull(text);
        this.text = text;
        Assert.notNull(label);
        this.label = label;
        managerPanel = new ManagerPanel(this.context, hasDebug);
        addTab();
        managerPanel.setConfiguration(config);
        managerPanel.setOptionSelected(optionSelected);
    }

    public ManagerConfiguration getConfiguration() {
        return managerPanel.getConfiguration();
    }

    public boolean isOptionSelected() {
        return managerPanel.isOptionSelected();
    }

    public boolean isCorrect() {
        return managerPanel.isCorrect();
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return text;
    }

    private void addTab() {
        tabs.addTab(toString(), managerPanel);
    }
}
