package com.elrorio.inet.mft.subsystems;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

   final WindowController owner;

   WindowCloseListener(WindowController owner) {
      this.owner = owner;
   }

   @Override
   public void windowClosing(WindowEvent e) {
      owner.close();
   }
}
