package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveUpListener implements ActionListener {
    final DataLossPreventionDialog owner;

   MoveUpListener(DataLossPreventionDialog owner) {
       this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
       owner.moveUp();
   }
}
