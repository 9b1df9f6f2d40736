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
		if(this == o) {
			return true;
		}
		if(o == null || getClass() != o.getClass()) {
			return false;
		}
		final FailoverServiceConfiguration configuration = (FailoverServiceConfiguration) o;
		if(enabled != configuration.enabled) {
			return false;
		}
		if(substitution != null ? !substitution.equals(configuration.substitution) : configuration.substitution != null) {
			return false;
		}
		if(!managerConfiguration.isSameBinding(configuration.managerConfiguration)) {
			return false;
		}
		return true;
	}
}
