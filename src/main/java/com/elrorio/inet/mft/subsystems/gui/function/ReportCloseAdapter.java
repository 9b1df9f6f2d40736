package com.elrorio.inet.mft.subsystems.gui.function;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ReportCloseAdapter
   extends WindowAdapter
{
   final ReportDialog2 owner;

   ReportCloseAdapter(ReportDialog2 owner)
   {
      this.owner = owner;
   }

   @Override
   public void windowClosing(WindowEvent e)
   {
      owner.onClose();
   }
}
