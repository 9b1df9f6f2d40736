/*
 * Toolbar or menu action whose label and settings are looked up in the resources under the given
 * action name; triggering it asks the contact panel to edit a contact.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ApplicationAction;

import java.awt.event.ActionEvent;

class EditContactAction
  extends ApplicationAction
{
  final ContactPanel panel;
  
  EditContactAction(ContactPanel panel, Resources resources, String actionName)
  {
    super(resources, actionName);
    this.panel = panel;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    this.panel.notifyEdit();
  }
}
