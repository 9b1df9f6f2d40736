package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class TableFocusListener extends FocusAdapter {
    TableFocusListener(EmailTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e) {
        panel.onFocusGained( e );
    }

    final EmailTablePanel panel;
}
