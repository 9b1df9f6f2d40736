package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunActionListener implements ActionListener {

     final AdministratorPanel target;

     RunActionListener(AdministratorPanel target) {
          this.target = target;
     }

     public void actionPerformed(ActionEvent actionEvent) {
          target.onAddClicked();
     }
}
