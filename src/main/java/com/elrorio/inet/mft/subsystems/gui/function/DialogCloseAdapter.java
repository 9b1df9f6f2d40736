package com.elrorio.inet.mft.subsystems.gui.function;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseAdapter
   extends WindowAdapter
{
   final FunctionSelectionDialog owner;

   DialogCloseAdapter(FunctionSelectionDialog owner)
   {
      this.owner = owner;
   }

   @Override
   public void windowClosing(WindowEvent e)
   {
      owner.onClose();
   }
}
