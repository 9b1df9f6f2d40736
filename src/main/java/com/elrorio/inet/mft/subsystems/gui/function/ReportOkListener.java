package com.elrorio.inet.mft.subsystems.gui.function;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReportOkListener
   implements ActionListener
{
   final ReportDialog2 owner;

   ReportOkListener(ReportDialog2 owner)
   {
      this.owner = owner;
   }

   /**
    * {@inheritDoc}
    */
   public void actionPerformed(ActionEvent e)
   {
      owner.notifyCancel();
   }
}
