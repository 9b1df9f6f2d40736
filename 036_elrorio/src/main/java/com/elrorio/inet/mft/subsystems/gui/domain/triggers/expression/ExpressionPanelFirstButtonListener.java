package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpressionPanelFirstButtonListener implements ActionListener {

    final ExpressionPanel owner;


    ExpressionPanelFirstButtonListener(ExpressionPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.firstButtonPressed();
    }

}
