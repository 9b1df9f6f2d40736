package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FourthButtonListener implements ActionListener {
    final TriggerPanel triggerPanel;

    FourthButtonListener(TriggerPanel triggerPanel) {
        this.triggerPanel = triggerPanel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        triggerPanel.onFourthButton();
    }
}
