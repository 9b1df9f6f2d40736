package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.RegexpRewriteRule;

public interface RewriteRuleListener {

    void onAdd(RewriteRulesDialog rulesDialog, RegexpRewriteRule rule);

    void onSelect(RewriteRulesDialog rulesDialog);

    void onInsert(RewriteRulesDialog rulesDialog, RegexpRewriteRule before, int offset);

    void onDelete(RewriteRulesDialog rulesDialog);

    void onUpdate(RewriteRulesDialog rulesDialog, RegexpRewriteRule before);

    void onMove(RewriteRulesDialog rulesDialog);
}
