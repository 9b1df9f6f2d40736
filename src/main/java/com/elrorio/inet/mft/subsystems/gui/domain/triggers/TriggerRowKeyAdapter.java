package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TriggerRowKeyAdapter extends KeyAdapter {

    final PropertyPanel propertyPanel;

    TriggerRowKeyAdapter(PropertyPanel propertypanel) {
        super();
        propertyPanel = propertypanel;
    }

    @Override
    public void keyTyped(KeyEvent keyEvent) {
        if (keyEvent.getKeyChar() == ' ') {
            propertyPanel.toggleSelection();
        }
    }
}
