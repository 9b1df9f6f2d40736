package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddRuleActionListener
  implements ActionListener
{
  final SubstitutionRulesPanel panel;
  
  AddRuleActionListener(SubstitutionRulesPanel paramSubstitutionRulesPanel)
  {
    this.panel = paramSubstitutionRulesPanel;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    this.panel.onAdd();
  }
}
