package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Action button forwarder; calls the panel's delete action. */
class ActionForwarder implements ActionListener {

   /** The action button panel. */
   final ActionButtonPanel panel;

   /**
    * Creates a new forwarder for the action button panel.
    * @param panel   the action button panel.
    */
   ActionForwarder(ActionButtonPanel panel) {
      this.panel = panel;
   }

   /** The action has been specified; call the panel's delete action. */
   public void actionPerformed(ActionEvent event) {
      panel.runDeleteAction();
   }
}
