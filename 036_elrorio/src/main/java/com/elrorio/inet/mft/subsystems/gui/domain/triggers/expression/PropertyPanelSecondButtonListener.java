package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PropertyPanelSecondButtonListener implements ActionListener {

    final PropertyPanel owner;


    PropertyPanelSecondButtonListener(PropertyPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.secondButtonPressed();
    }

}
