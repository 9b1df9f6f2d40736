package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownListener implements ActionListener {
    final DataLossPreventionDialog owner;

   MoveDownListener(DataLossPreventionDialog owner) {
       this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
       owner.moveDown();
   }
}
