package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.TriggerErrorEvent;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ErrorEventItemListener implements ItemListener {

    final TriggerPanel triggerPanel;

    ErrorEventItemListener(TriggerPanel triggerPanel) {
        this.triggerPanel = triggerPanel;
    }

    public void itemStateChanged(ItemEvent itemEvent) {
        // the "allow error event" flag is not available when the event class is TriggerErrorEvent
        boolean enable = !triggerPanel.eventClassCombo.getSelectedItem().equals(TriggerErrorEvent.class);

        triggerPanel.allowErrorEventCheckBox.setEnabled(enable);
        boolean selected = triggerPanel.allowErrorEventCheckBox.isSelected();
        triggerPanel.allowErrorEventCheckBox.setSelected(selected && enable);
    }
}
