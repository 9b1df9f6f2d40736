package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingAdapter extends WindowAdapter {

    final ChoiceDialog choiceDialog;

    WindowClosingAdapter(ChoiceDialog choiceDialog) {
        this.choiceDialog = choiceDialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        choiceDialog.onCancel();
    }
}
