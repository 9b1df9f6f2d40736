package com.elrorio.inet.mft.subsystems.gui.template;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TemplateWindowAdapter extends WindowAdapter {

    final AccountTemplateDialog panel;

    TemplateWindowAdapter(AccountTemplateDialog dialog) {
        panel = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        AccountTemplateDialog.forwardWindowClosing(panel);
    }
}
