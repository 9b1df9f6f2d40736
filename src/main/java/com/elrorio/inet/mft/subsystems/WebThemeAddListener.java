package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WebThemeAddListener implements ActionListener {
    final WebThemePanel panel;

    WebThemeAddListener(WebThemePanel webThemePanel) {
        panel = webThemePanel;
    }

    public void actionPerformed(ActionEvent evt) {
        panel.onAdd();
    }
}
