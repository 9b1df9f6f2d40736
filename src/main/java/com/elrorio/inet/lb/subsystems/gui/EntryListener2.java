package com.elrorio.inet.lb.subsystems.gui;

public interface EntryListener2 {
    void onAdded(RewriteRuleDialog dlg);
    void onUpdated(RewriteRuleDialog dlg);
    void onRemoved(RewriteRuleDialog dlg);
    void onSelected(RewriteRuleDialog dlg);
    void onDeselected(RewriteRuleDialog dlg);
}
