package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.security.IPAccessRule;

public interface AccessRulesListener {

	void completed(AccessRulesTask task, IPAccessRule[] rules);

	void cancelled(AccessRulesTask task);

}
