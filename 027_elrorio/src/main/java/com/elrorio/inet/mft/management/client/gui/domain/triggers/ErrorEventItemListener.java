package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.TriggerErrorEvent;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ErrorEventItemListener implements ItemListener {
    final TriggerEditPanel owner;

    private ErrorEventItemListener(TriggerEditPanel owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        boolean enabled = !TriggerEditPanel.getEventClassCombo(owner).getSelectedItem().equals(TriggerErrorEvent.class);
        TriggerEditPanel.getAllowErrorCheck(owner).setEnabled(enabled);
        boolean newState = false;
        if (TriggerEditPanel.getAllowErrorCheck(owner).isSelected()) {
            newState = enabled;
        }
        TriggerEditPanel.getAllowErrorCheck(owner).setSelected(newState);
    }

    /* synthetic */ ErrorEventItemListener(TriggerEditPanel triggerEditPanel, EmptyMarker marker) {
        this(triggerEditPanel);
    }
}
