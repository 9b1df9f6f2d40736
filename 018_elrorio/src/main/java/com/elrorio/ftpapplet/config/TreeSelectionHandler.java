package com.elrorio.ftpapplet.config;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * This is the treenode selection listener that will determine what button
 * will be highlighted depending upon the type of treenode that is
 * selected. 
 *
 */
class TreeSelectionHandler implements TreeSelectionListener {
  TreeSelectionHandler(ButtonPanel panel) {
    super();
    this.owner = panel;
  }

  @Override
  public void valueChanged(TreeSelectionEvent event) {
  	final String marker = SiteProfile.getDefaultContext();
    TreePath path = event.getPath();
    SiteProfile node = (SiteProfile) path.getLastPathComponent();
    if (node.isRoot()) {
      owner.renameButton.setEnabled(false);
      owner.confirmButton.setEnabled(false);
      owner.closeButton.setEnabled(false);
      owner.transferButton.setEnabled(true);
      if(owner.extraButton==null)
      	 return;
      owner.extraButton.setEnabled(false);
      if (marker == null) {
        return;
      }
    }
    if (node.isRecursive()) {
      owner.renameButton.setEnabled(false);
      owner.transferButton.setEnabled(false);
      owner.closeButton.setEnabled(false);
      owner.confirmButton.setEnabled(true);
      if(owner.extraButton==null)
      	 return;
      owner.extraButton.setEnabled(owner.isCompleteEntry(node));
      if (marker == null) {
        return;
      }
    }
    owner.renameButton.setEnabled(true);
    owner.confirmButton.setEnabled(true);
    owner.closeButton.setEnabled(true);
    owner.transferButton.setEnabled(true);
    if (owner.extraButton != null){
      owner.extraButton.setEnabled(owner.isCompleteEntry(node));
    }
  }

  final ButtonPanel owner;

}
