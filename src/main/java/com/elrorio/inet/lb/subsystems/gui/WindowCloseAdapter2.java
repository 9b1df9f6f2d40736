package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter2 extends WindowAdapter {

     final SelectionDialog2 owner;

     WindowCloseAdapter2(SelectionDialog2 owner) {
          this.owner = owner;
     }

     public void windowClosing(WindowEvent windowEvent) {
          owner.close();
     }
}
