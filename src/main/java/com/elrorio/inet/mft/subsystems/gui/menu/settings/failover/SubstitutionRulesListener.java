package com.elrorio.inet.mft.subsystems.gui.menu.settings.failover;

public interface SubstitutionRulesListener {

    void onAdd(SubstitutionRulesPanel panel);

    void onEdit(SubstitutionRulesPanel panel, int row);

    void onRemove(SubstitutionRulesPanel panel, int row);

}
