package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.security.IPAccessRule;

public interface AccessRulesListener {


    void onRulesUpdated(IpAccessRulesLoadTask task, IPAccessRule[] rules);

    void onRulesCancelled(IpAccessRulesLoadTask task);
}
