package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {
    SelectionChangeListener(ContextPropertiesPanel contextPropertiesPanel) {
        super();
        panel = contextPropertiesPanel;
    }

    public void valueChanged(ListSelectionEvent listselectionevent) {
        ContextPropertiesPanel.refreshButtons(panel);
    }

    final ContextPropertiesPanel panel;
}
