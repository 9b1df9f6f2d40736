package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TriggerPanelKeyAdapter extends KeyAdapter {

    final TriggerListPanel triggerListPanel;

    TriggerPanelKeyAdapter(TriggerListPanel triggerlistpanel) {
        super();
        triggerListPanel = triggerlistpanel;
    }

    @Override
    public void keyTyped(KeyEvent keyEvent) {
        if (keyEvent.getKeyChar() == ' ') {
            triggerListPanel.onPause();
        }
    }
}
