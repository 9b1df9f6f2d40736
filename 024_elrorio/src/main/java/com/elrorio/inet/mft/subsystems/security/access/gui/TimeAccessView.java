package com.elrorio.inet.mft.subsystems.security.access.gui;

import com.elrorio.inet.mft.subsystems.gui.ErrorDisplayer;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;

import java.util.List;

public interface TimeAccessView
	extends ErrorDisplayer
{
	public boolean isEnabled();
	public void setEnabled(boolean enabled);

    public List<TimeAccessRule> getRules();
    public void setRules(List<TimeAccessRule> rules);
}
