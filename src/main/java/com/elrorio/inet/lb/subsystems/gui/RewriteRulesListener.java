package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.RegexpRewriteRule;

import java.util.List;

public interface RewriteRulesListener {

    void onRulesAccepted(RewriteRuleManager source, List<RegexpRewriteRule> rules);
    void onRulesCancelled(RewriteRuleManager source);
}
