package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Implements a toolbar button.
 * 
 */

public class ToolbarButton2 extends JButton implements ActionListener
{
   private FileTable controller;
   
   
   /**
    * Creates a new ToolbarButton2 instance. Sets the controller and icon of the button.
    * 
    * @param controller the table whose browser handles clicks on this button
    * @param icon the image to display on the button
    * @param disabledIcon ignored
    */
   public ToolbarButton2(FileTable controller, ImageIcon icon, ImageIcon disabledIcon)
   {
      super();
      setIcon(icon);
      this.controller = controller;
      super.addActionListener(this);
   }
   
   
   /**
    * Handles action events generated from this button. Shows the remote dialog when
    * the remote side is active, otherwise the connect dialog.
    * 
    * @param ae ignored,
    */
   public void actionPerformed(ActionEvent ae)
   {
      if(controller.isRemoteActive())
      {
         controller.browser.showRemoteDialog();

         if (!FtpBrowser.debugMode)
            return;
      }

      controller.browser.showConnectDialog();
   }
}
