package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.RegexpRewriteRule;

public interface RewriteRuleListener2 {
    void accept(RegexpRewriteRule rule);

    void decline();

    void acknowledge();
}
