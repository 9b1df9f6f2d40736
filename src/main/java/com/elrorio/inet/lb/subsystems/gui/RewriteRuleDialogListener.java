package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.RegexpRewriteRule;

public interface RewriteRuleDialogListener {
    public void onRuleChanged(RewriteRuleEditor entry, RegexpRewriteRule rule);
    public void onRuleDone(RewriteRuleEditor entry);
}
