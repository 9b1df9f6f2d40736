package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpressionPanelSecondButtonListener implements ActionListener {

    final ExpressionPanel owner;


    ExpressionPanelSecondButtonListener(ExpressionPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.secondButtonPressed();
    }

}
