/*
 * Tree cell renderer for the file-tree dialog that keeps the default text and selection painting
 * but sets the icon by node kind: the first icon path for directories, the second for everything
 * else. Each value must be a FileTreeNode, because isFolder casts without checking.
 */
package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class TreeNodeRenderer extends DefaultTreeCellRenderer {

final FileTreeDialog fileTreeDialog;
private static final String[] iconPaths = {
        xorDecodeToString(toCharArrayMasked("")), xorDecodeToString(toCharArrayMasked(""))
};

TreeNodeRenderer(FileTreeDialog dialog) {
    this.fileTreeDialog = dialog;
}

@Override
public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                              boolean leaf, int row, boolean hasFocus) {
    // The super call runs first to set the label text, colours and default icon; the icon set
    // below then replaces the default.
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    if (isFolder(value)) {
        // Icon resources resolve relative to FileTreeDialog, and a new ImageIcon is loaded on
        // every call.
        setIcon(new ImageIcon(FileTreeDialog.class.getResource(iconPaths[0])));
        // Outside dev mode, directories return here; in dev mode they fall through and get the
        // non-directory icon.
        if (!AppContext.devMode) {
            return this;
        }
    }

    setIcon(new ImageIcon(FileTreeDialog.class.getResource(iconPaths[1])));

    return this;
}

private boolean isFolder(Object pValue) {
    FileTreeNode node = (FileTreeNode) pValue;
    return node.isDirectory();
}

    private static char[] toCharArrayMasked(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            char mask = 0x18;
            chars[0] ^= mask;
        }
        return chars;
    }

    // Reverses the XOR masking of a string constant.
    private static String xorDecodeToString(char[] chars) {
        int len;
        int i = 0;

        char[] toDecode = chars;
        len = toDecode.length;
        for (; i < len; i++) {
            int k = i % 5;
            int key;
            switch (k) {
                case 0: key = 0x59; break;
                case 1: key = 0x01; break;
                case 2: key = 0x24; break;
                case 3: key = 0x49; break;
                default: key = 0x18; break;
            }
            toDecode[i] = (char) (toDecode[i] ^ key);
        }
        return new String(toDecode).intern();
    }
}
