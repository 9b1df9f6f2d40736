package com.elrorio.inet.mft.subsystems.security.access.gui;

import com.elrorio.inet.mft.subsystems.gui.ErrorDisplay;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;

import java.util.List;

/**
 * <p>Interface for displaying access rules.</p>
 */
public interface TimeAccessView extends ErrorDisplay {

  /**
   * @return {@code true} if time security is on
   */
  boolean isEnabled();


  /**
   * Sets status whether time security is enabled or not.
   *
   * @param enabled {@code true} if time security should be turned on
   */
  void setEnabled(boolean enabled);


  /**
   * @return a list of rules
   */
  List<TimeAccessRule> getRules();


  /**
   * Update list of rules set on the panel.
   *
   * @param rules a list of rules
   */
  void setRules(List<TimeAccessRule> rules);

}
