package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadActionListener implements ActionListener {

     final NavigationDialog owner;

     ReloadActionListener(NavigationDialog owner) {
          this.owner = owner;
     }

     public void actionPerformed(ActionEvent actionEvent) {
          NavigationDialog.invokeConfirm(owner);
     }
}
