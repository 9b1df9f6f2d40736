package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ApplicationAction;

import java.awt.event.ActionEvent;

class ToolbarAction extends ApplicationAction {

  final ActionHandler target;
  final ServiceSettingsPanel owner;

  ToolbarAction(ServiceSettingsPanel owner, Resources context, String key, ActionHandler target) {
    super(context, key);
    this.owner=owner;
    this.target=target;
  }

  public void actionPerformed(ActionEvent event) {
    target.execute();
  }

}
