package com.elrorio.ftpapplet;

import java.awt.Dimension;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

class ScrollTree extends JTree {
    final FileTreeDialog owner;

    ScrollTree(final FileTreeDialog owner, final TreeModel model) {
        super(model);
        this.owner = owner;
    }

    public Dimension getPreferredScrollableViewportSize() {
        return new Dimension(200, 250);
    }
}
