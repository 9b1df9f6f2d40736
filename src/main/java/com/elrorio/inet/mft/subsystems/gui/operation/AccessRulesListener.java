package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.security.IPAccessRule;

public interface AccessRulesListener {
    void onRulesLoaded(AccessRulesTask task, IPAccessRule[] rules);
    void onCancelled(AccessRulesTask task);
}
