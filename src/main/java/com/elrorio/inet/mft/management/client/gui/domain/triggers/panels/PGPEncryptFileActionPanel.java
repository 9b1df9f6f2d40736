/*
 * Parameter editor for the PGPEncryptFileAction workflow action; all behavior comes from
 * PGPActionPanel bound to that class.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers.panels;

import com.elrorio.util.event.EventContext;

public class PGPEncryptFileActionPanel extends PGPActionPanel {

  public PGPEncryptFileActionPanel(EventContext context, boolean editable) {
    super(context, classForName("com.elrorio.inet.mft.workflow.actions.PGPEncryptFileAction"), editable);
  }
}
