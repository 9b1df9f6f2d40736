package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to {@link ButtonPanel#onRemove()}.
 */
class ManagementAccessActionListener implements ActionListener {

    final ButtonPanel target;



    ManagementAccessActionListener(ButtonPanel target) {
        this.target = target;
    }



    public void actionPerformed(ActionEvent e) {
        target.onRemove();
    }
}
