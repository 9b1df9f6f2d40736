/*
 * Parameter editor for the CheckEmailAction workflow action, with all behavior inherited from
 * PGPActionPanel.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers.panels;

import com.elrorio.util.event.EventContext;

public class CheckEmailActionPanel extends PGPActionPanel {

  public CheckEmailActionPanel(EventContext context, boolean editable) {
    super(context, classForName("com.elrorio.inet.mft.workflow.actions.CheckEmailAction"), editable);
  }
}
