package com.elrorio.inet.mft.subsystems.gui.domain.logging;

public interface LogConfigurationListener {
   void onApply(LogConfigurationPanel panel);

   void onCancel(LogConfigurationPanel panel);
}
