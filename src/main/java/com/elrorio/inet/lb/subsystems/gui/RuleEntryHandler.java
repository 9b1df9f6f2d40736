package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.RewriteRuleEntry;

public interface RuleEntryHandler {

    public void addEntry(RewriteRuleEntry entry);

    public void refresh();

    public void close();
    
}
