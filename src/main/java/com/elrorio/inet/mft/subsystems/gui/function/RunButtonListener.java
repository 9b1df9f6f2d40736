package com.elrorio.inet.mft.subsystems.gui.function;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunButtonListener
   implements ActionListener
{
   final FunctionSelectionDialog owner;

   RunButtonListener(FunctionSelectionDialog owner)
   {
      this.owner = owner;
   }

   /**
    * {@inheritDoc}
    */
   public void actionPerformed(ActionEvent e)
   {
      owner.runSelected();
   }
}
