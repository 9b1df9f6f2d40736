/*
 * Parameter editor for the SendEmailAction workflow action, built entirely from PGPActionPanel
 * bound to that class.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers.panels;

import com.elrorio.util.event.EventContext;

public class SendEmailActionPanel extends PGPActionPanel {

  public SendEmailActionPanel(EventContext context, boolean editable) {
    super(context, classForName("com.elrorio.inet.mft.workflow.actions.SendEmailAction"), editable);
  }
}
