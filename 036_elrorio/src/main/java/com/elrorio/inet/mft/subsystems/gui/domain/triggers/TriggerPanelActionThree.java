package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TriggerPanelActionThree implements ActionListener {

    final TriggerListPanel triggerListPanel;

    TriggerPanelActionThree(TriggerListPanel triggerlistpanel) {
        triggerListPanel = triggerlistpanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        triggerListPanel.onCancel();
    }
}
