package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener implements ActionListener {

    final ChoiceDialog panel;

    PanelActionListener(ChoiceDialog widget) {
        panel = widget;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onCancelClicked();
    }

}
