package com.elrorio.ftpapplet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/** Enables the display of a popup menu. */
class PopupMouseListener2 extends MouseAdapter {

   /** The transfer panel to display the menu. */
   final TransferPanel panel;

   /**
    * Creates an adapter for displaying a popup menu in the transfer panel.
    * @param panel    the transfer panel which will display the popup menu.
    */
   PopupMouseListener2(TransferPanel panel) {
      this.panel = panel;
   }

   /** Displays the popup menu. */
   public void mousePressed(MouseEvent event) {
      if (SwingUtilities.isRightMouseButton(event)) {
         panel.transferManager.showPopupMenu(event);
      }
   }

}
