package com.elrorio.inet.mft.subsystems;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class WebThemeSelectionListener implements ListSelectionListener {
    final WebThemePanel panel;

    WebThemeSelectionListener(WebThemePanel webThemePanel) {
        panel = webThemePanel;
    }

    public void valueChanged(ListSelectionEvent evt) {
        panel.updateButtonState();
    }
}
