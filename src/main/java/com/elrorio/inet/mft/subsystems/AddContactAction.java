package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ApplicationAction;

import java.awt.event.ActionEvent;

class AddContactAction
  extends ApplicationAction
{
  final ContactPanel panel;
  
  AddContactAction(ContactPanel paramContactPanel, Resources paramResources, String paramString)
  {
    super(paramResources, paramString);
    this.panel = paramContactPanel;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    this.panel.notifyAdd();
  }
}
