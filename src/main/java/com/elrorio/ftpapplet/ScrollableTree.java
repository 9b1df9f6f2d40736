package com.elrorio.ftpapplet;

import java.awt.Dimension;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

class ScrollableTree extends JTree {

  final FileTreeDialog owner;

  ScrollableTree(FileTreeDialog owner, TreeModel model) {
    super(model);
    this.owner = owner;
  }

  @Override
  public Dimension getPreferredScrollableViewportSize() {
    int height = 250;
    int width = 200;
    return new Dimension(width, height);
  }
}
