package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class BrowseAction2 implements ActionListener {
   final SitePanel sitePanel;

   BrowseAction2(SitePanel sitePanel) {
      this.sitePanel = sitePanel;
   }

   public void actionPerformed(ActionEvent e) {
      JFileChooser fd = new JFileChooser();
      fd.setFileSelectionMode(0);
      int result = fd.showOpenDialog(this.sitePanel.getParent());
      if (JFileChooser.APPROVE_OPTION == result) {
         File f = fd.getSelectedFile();
         this.sitePanel.proxyAddressField.setText(f.getAbsolutePath());
      }

   }
}
