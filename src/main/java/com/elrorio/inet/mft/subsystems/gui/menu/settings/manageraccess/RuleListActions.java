package com.elrorio.inet.mft.subsystems.gui.menu.settings.manageraccess;

import com.elrorio.inet.mft.security.IPAccessRule;

public interface RuleListActions {

    void openAddDialog();

    void openEditDialog(IPAccessRule rule, int index);

    void confirmRemove(IPAccessRule rule);

    void moveRuleUp(int index);

    void moveRuleDown(int index);

}
