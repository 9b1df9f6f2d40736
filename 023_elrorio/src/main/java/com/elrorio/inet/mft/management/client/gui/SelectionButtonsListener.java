package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionButtonsListener implements ListSelectionListener {
    final EventsPanel eventsPanel;

    SelectionButtonsListener(EventsPanel eventsPanel) {
        this.eventsPanel = eventsPanel;
    }

    public void valueChanged(ListSelectionEvent e) {
        int index = EventsPanel.getTable(eventsPanel).getSelectedRow();
        boolean selected = index != -1;
        EventsPanel.getMoveUpButton(eventsPanel).setEnabled(selected && index > 0);
        EventsPanel.getMoveDownButton(eventsPanel).setEnabled(selected & index < EventsPanel.getTable(eventsPanel).getRowCount() - 1);
        EventsPanel.getEditButton(eventsPanel).setEnabled(selected);
        EventsPanel.getRemoveButton(eventsPanel).setEnabled(selected);
    }
}
