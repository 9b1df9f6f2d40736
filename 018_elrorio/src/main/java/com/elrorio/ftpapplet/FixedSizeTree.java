package com.elrorio.ftpapplet;

import java.awt.Dimension;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

class FixedSizeTree extends JTree {

    final DirectoryBrowserDialog owner;

    FixedSizeTree(DirectoryBrowserDialog owner, TreeModel tm) {
        super(tm);
        this.owner = owner;
    }

    public Dimension getPreferredScrollableViewportSize() {
        return new Dimension(200, 250);
    }
}
