package com.elrorio.inet.mft.subsystems.security.access.gui;

import com.elrorio.inet.mft.subsystems.gui.ServiceView;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;

import java.util.List;

public interface TimeAccessView extends ServiceView {

    boolean isEnabled();

    void setEnabled(boolean b);

    List<TimeAccessRule> getRules();

    void setRules(List<TimeAccessRule> rules);

}
