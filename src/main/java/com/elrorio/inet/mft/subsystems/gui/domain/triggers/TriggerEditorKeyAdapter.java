package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TriggerEditorKeyAdapter extends KeyAdapter {

    final TriggerPanel triggerPanel;

    TriggerEditorKeyAdapter(TriggerPanel triggerpanel) {
        super();
        triggerPanel = triggerpanel;
    }

    @Override
    public void keyTyped(KeyEvent keyEvent) {
        if (keyEvent.getKeyChar() == ' ') {
            triggerPanel.toggleSelection();
        }
    }
}
