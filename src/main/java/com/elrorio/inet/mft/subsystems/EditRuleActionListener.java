package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditRuleActionListener
  implements ActionListener
{
  final SubstitutionRulesPanel panel;
  
  EditRuleActionListener(SubstitutionRulesPanel paramSubstitutionRulesPanel)
  {
    this.panel = paramSubstitutionRulesPanel;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    this.panel.onEdit();
  }
}
