package com.elrorio.inet.mft.subsystems.gui.template;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class TemplateFocusAdapter extends FocusAdapter {

    final AccountTemplateDialog panel;

    TemplateFocusAdapter(AccountTemplateDialog dialog) {
        this.panel = dialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        AccountTemplateDialog.forwardTrackFocus(panel, e);
    }
}
