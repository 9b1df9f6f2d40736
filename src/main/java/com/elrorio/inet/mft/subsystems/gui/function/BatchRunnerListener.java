package com.elrorio.inet.mft.subsystems.gui.function;

public interface BatchRunnerListener
{
   void onCompleted(ResourceBatchRunner sender, String functionName);

   void onCancelled(ResourceBatchRunner sender);
}
