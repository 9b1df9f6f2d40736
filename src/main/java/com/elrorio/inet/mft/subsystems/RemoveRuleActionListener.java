package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveRuleActionListener
  implements ActionListener
{
  final SubstitutionRulesPanel panel;
  
  RemoveRuleActionListener(SubstitutionRulesPanel paramSubstitutionRulesPanel)
  {
    this.panel = paramSubstitutionRulesPanel;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    this.panel.onRemove();
  }
}
