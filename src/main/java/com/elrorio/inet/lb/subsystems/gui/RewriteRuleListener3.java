package com.elrorio.inet.lb.subsystems.gui;

public interface RewriteRuleListener3 {

    void updateRule(PresentableView entry, String originalName);

    void addRule(PresentableView entry);

    void removeRule(PresentableView entry);

}
