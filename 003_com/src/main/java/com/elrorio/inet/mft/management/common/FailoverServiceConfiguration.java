package com.elrorio.inet.mft.management.common;

import com.elrorio.util.Assert;

public class FailoverServiceConfiguration {

  private ManagerConfiguration managerConfiguration;
  private String substitution;
  private boolean enabled;
  private boolean forceStart;
  private static final String[] toStringLabels = {
    decodeToString(encodeToChars("")),
    decodeToString(encodeToChars("")),
    decodeToString(encodeToChars("")),
    decodeToString(encodeToChars("")),
  };

  public FailoverServiceConfiguration(ManagerConfiguration managerConfiguration, String substitution, boolean enabled, boolean forceStart) {
    setManagerConfiguration(managerConfiguration);
    setSubstitution(substitution);
    setEnabled(enabled);
    setForceStart(forceStart);
  }

  public FailoverServiceConfiguration() {
  }

  public ManagerConfiguration getManagerConfiguration() {
    return managerConfiguration;
  }

  public void setManagerConfiguration(ManagerConfiguration managerConfiguration) {
    Assert.notNull(managerConfiguration);
    this.managerConfiguration = managerConfiguration;
  }

  public String getSubstitution() {
    return substitution;
  }

  public void setSubstitution(String substitution) {
    this.substitution = substitution;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isForceStart() {
    return forceStart;
  }

  public void setForceStart(boolean forceStart) {
    this.forceStart = forceStart;
  }

  @Override
  public boolean equals(Object o) {
    if(this == o) return true;
    if(o == null || getClass() != o.getClass()) return false;

    FailoverServiceConfiguration that = (FailoverServiceConfiguration)o;

    return enabled == that.enabled && ( substitution != null ? substitution.equals(that.substitution) : that.substitution == null ) && managerConfiguration.isSameBinding(that.managerConfiguration);
  }

  @Override
  public String toString() {
    return toStringLabels[3] + managerConfiguration + toStringLabels[0] + substitution + '\'' + toStringLabels[2] + enabled + toStringLabels[1] + forceStart +
      '}';
  }

  private static char[] encodeToChars(String input) {
    char[] c = input.toCharArray();
    if(c.length < 2) {
      c[0] ^= 38;
    }
    return c;
  }

  private static String decodeToString(char[] input) {
    int length = input.length;
    for (int i = 0; i<length; i++) {
      input[i] ^= (i % 5 == 0 ? 30 : i % 5 == 1 ? 56 : i % 5 == 2 ? 108 : i % 5 == 3 ? 90 : 38);
    }
    return new String(input).intern();
  }
}
