package com.elrorio.inet.mft.subsystems.gui.function;

public interface ReportDialogListener
{
   void onCancel(ReportDialog2 sender);

   void onAcknowledge(ReportDialog2 sender);
}
