package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.RegexpRewriteRule;

public interface RewriteRuleListener {

    void onAdd(Config rulesDialog, RegexpRewriteRule rule);

    void onSelect(Config rulesDialog);

    void onInsert(Config rulesDialog, RegexpRewriteRule before, int offset);

    void onDelete(Config rulesDialog);

    void onUpdate(Config rulesDialog, RegexpRewriteRule before);

    void onMove(Config rulesDialog);
}
