package com.elrorio.inet.mft.subsystems.gui.function;

public interface FunctionSelectionListener
{
   void onRun(FunctionSelectionDialog sender, String functionName);

   void onComplete(FunctionSelectionDialog sender, String functionName);

   void onCancel(FunctionSelectionDialog sender);
}
