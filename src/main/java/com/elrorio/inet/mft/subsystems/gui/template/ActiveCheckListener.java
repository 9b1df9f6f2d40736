package com.elrorio.inet.mft.subsystems.gui.template;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ActiveCheckListener implements ItemListener {

    private final AccountTemplateDialog dialog;

    ActiveCheckListener(AccountTemplateDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent e) {

        AccountTemplateDialog.forwardActiveChanged(dialog, e.getStateChange() == ItemEvent.SELECTED);
    }
}
