package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.RegexpRewriteRule;

public interface RegexpRewriteRuleListener {

    void onRuleChanged(RewriteRuleEditor2 task, RegexpRewriteRule rule);

    void onRuleSelected(RewriteRuleEditor2 task);

}
