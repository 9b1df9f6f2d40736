/*
 * Ctrl+R action that refreshes every domain in the model by running a RefreshAction for each
 * domain name in turn.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.common.DomainComponent;
import com.elrorio.inet.mft.management.client.common.DomainModel;
import com.elrorio.inet.mft.management.client.gui.domain.RefreshAction;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

final class RefreshAllAction extends ContextAction {

  private static final String ID = "action.refresh_all";
  private static final String MNEMONIC = "action.refresh_all_mnemonic";

  private final DomainModel frame;

  public RefreshAllAction(EventContext context, DomainModel frame) {
    super(context, ID, MNEMONIC);
    putValue(ContextAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));

    Assert.notNull(frame);
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) {
    DomainComponent[] components = frame.getDomains();
    // Each refresh runs synchronously with a null event, in model order. An exception from one
    // refresh propagates and skips the remaining domains, and an empty model does nothing.
    for (int i = 0; i < components.length; i++) {
      new RefreshAction(context, components[i].getDomainName()).actionPerformed(null);
    }
  }
}
