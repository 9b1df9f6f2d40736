package com.elrorio.inet.mft.subsystems.gui.function;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener
   implements ActionListener
{
   final FunctionSelectionDialog owner;

   CancelButtonListener(FunctionSelectionDialog owner)
   {
      this.owner = owner;
   }

   /**
    * {@inheritDoc}
    */
   public void actionPerformed(ActionEvent e)
   {
      owner.cancel();
   }
}
