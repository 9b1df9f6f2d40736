package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogConfirmListener implements ActionListener {
    final ChoiceDialog choiceDialog;

    DialogConfirmListener(ChoiceDialog choiceDialog) {

        this.choiceDialog = choiceDialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        choiceDialog.onOk();
    }
}
