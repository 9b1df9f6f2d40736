package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.security.IPAccessRule;

public interface AccessRulesFetchListener {
    void onAccessRulesFetched(AccessRulesFetchTask task, IPAccessRule[] rules);

    void onFetchCancelled(AccessRulesFetchTask task);
}
