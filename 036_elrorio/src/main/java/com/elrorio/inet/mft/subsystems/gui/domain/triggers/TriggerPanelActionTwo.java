package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TriggerPanelActionTwo implements ActionListener {

    final TriggerListPanel triggerListPanel;

    TriggerPanelActionTwo(TriggerListPanel triggerlistpanel) {
        triggerListPanel = triggerlistpanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        triggerListPanel.onResume();
    }
}
