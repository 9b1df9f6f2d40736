/*
 * Settings for a failover service: the manager configuration it binds to, a substitution string
 * and an enabled flag. Equality compares the flag and the substitution. For the manager
 * configuration it checks only isSameBinding rather than full equality.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.util.Assert;

public class FailoverServiceConfiguration {
    private ManagerConfiguration managerConfiguration;
    private String substitution;
    private boolean enabled;

    public FailoverServiceConfiguration(ManagerConfiguration managerConfiguration, String substitution, boolean enabled) {
        setManagerConfiguration(managerConfiguration);
        setSubstitution(substitution);
        setEnabled(enabled);
    }

    /**
     * Leaves managerConfiguration null until setManagerConfiguration is called.
     */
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

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FailoverServiceConfiguration that = (FailoverServiceConfiguration) o;

        if (enabled != that.enabled) return false;
        // Two null substitutions count as equal; null against a value does not.
        if (substitution != null ? !substitution.equals(that.substitution) : that.substitution != null) return false;

        // Two configurations that differ in other manager settings but share the same binding are
        // equal here.
        return managerConfiguration.isSameBinding(that.managerConfiguration);
    }
}
