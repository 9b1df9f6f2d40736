/*
 * Button listener that passes every click to the substitution rules panel's edit handler without
 * looking at the event.
 */
package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditRuleActionListener
  implements ActionListener
{
  final SubstitutionRulesPanel panel;
  
  EditRuleActionListener(SubstitutionRulesPanel panel)
  {
    this.panel = panel;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    this.panel.onEdit();
  }
}
