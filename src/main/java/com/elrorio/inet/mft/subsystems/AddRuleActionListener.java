/*
 * Button listener that passes every click to the substitution rules panel's add handler without
 * looking at the event.
 */
package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddRuleActionListener
  implements ActionListener
{
  final SubstitutionRulesPanel panel;
  
  AddRuleActionListener(SubstitutionRulesPanel panel)
  {
    this.panel = panel;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    this.panel.onAdd();
  }
}
