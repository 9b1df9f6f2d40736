package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
    
    final ConnectionDialog2 target;
    
    RefreshActionListener(ConnectionDialog2 connectionDialog2) {
        target = connectionDialog2;
    }

    
    public void actionPerformed(ActionEvent actionEvent) {
        target.onCancel();
    }

}
