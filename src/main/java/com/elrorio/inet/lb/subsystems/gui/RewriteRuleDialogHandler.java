package com.elrorio.inet.lb.subsystems.gui;

public interface RewriteRuleDialogHandler {
  void onAdded(RewriteRuleDialog2 dialog);

  void onRemoved(RewriteRuleDialog2 dialog);

  void onEdited(RewriteRuleDialog2 dialog);

  void onStarted(RewriteRuleDialog2 dialog);

  void onStopped(RewriteRuleDialog2 dialog);
}
