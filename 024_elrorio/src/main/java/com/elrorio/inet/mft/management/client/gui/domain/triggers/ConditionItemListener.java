package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ConditionItemListener implements ItemListener {

    private final ConditionEditorPanel editor;
    private final PropertySelectionPanel propertyPanel;

    ConditionItemListener(PropertySelectionPanel propertyPanel, ConditionEditorPanel editor) {
        this.propertyPanel = propertyPanel;
        this.editor = editor;
    }

    public void itemStateChanged(ItemEvent e) {
        ConditionEditorPanel.refreshOperators(this.propertyPanel.owner);
    }
}
