/*
 * Restores the authentication editor to its last applied descriptor when fired, throwing away
 * unsaved edits without contacting the server.
 */
package com.elrorio.inet.mft.management.client.gui.domain.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class DiscardAction
  extends ContextAction {

  private final AuthenticationServicePanel panel;

  public DiscardAction(EventContext context, AuthenticationServicePanel panel) {
    super(context, "authentication.DiscardAction.ID", "authentication.DiscardAction.MNEMONIC");
    Assert.notNull(panel);
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    // Nothing is sent; discard only reloads the panel's stored baseline.
    panel.discard();
  }
}
