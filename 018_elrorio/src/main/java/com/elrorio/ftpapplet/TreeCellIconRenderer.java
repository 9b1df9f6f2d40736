package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class TreeCellIconRenderer extends DefaultTreeCellRenderer {

	TreeCellIconRenderer(DirectoryBrowserDialog owner) {
		this.owner = owner;

	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        int flowMode = TransferItem.activeCount;
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if(isFlagged(value)) {
            setIcon(new ImageIcon(DirectoryBrowserDialog.class.getResource(iconPaths[1])));
            if(flowMode != 0)
                return this;
        }
        setIcon(new ImageIcon(DirectoryBrowserDialog.class.getResource(iconPaths[0])));

		return this;
	}

	private boolean isFlagged(Object o) {
		FlaggedTreeNode node = (FlaggedTreeNode)o;
		return node.isFlagged();
	}

	private static final String[] iconPaths;

    // unpacks the length-prefixed encoded paths
    static {
        String[] paths = new String[2];
        int index = 0;
        String packed = "";
        int length = ""
                .length();
        char partLength = '\'';
        int pos = -1;
        while (true) {
            pos++;
            String path = decodeString(24, toChars(packed.substring(pos, pos + partLength)));
            paths[index++] = path;
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        iconPaths = paths;
    }

    private static char[] toChars(String s) {
        char a[] = s.toCharArray();
        if(a.length < 2) {
            char c = a[0];
            c = (char)(c ^ 0x31);
            a[0] = c;
        }
        return a;
    }

    private static String decodeString(int i, char a[]) {
        for(int j = 0; j < a.length; j++) {
            char c = a[j];
            switch(j % 7) {
            default:
                c = (char)(c ^ i ^ 0x31);
                break;

            case 0: // '\0'
                c = (char)(c ^ i ^ 0x75);
                break;

            case 1: // '\001'
                c = (char)(c ^ i ^ 0x2c);
                break;

            case 2: // '\002'
                c = (char)(c ^ i ^ 0x44);
                break;

            case 3: // '\003'
                c = (char)(c ^ i ^ 0x7a);
                break;

            case 4: // '\004'
                c = (char)(c ^ i ^ 0x36);
                break;

            case 5: // '\005'
                c = (char)(c ^ i ^ 0x1c);
                break;
            }
            a[j] = c;
        }

        return (new String(a)).intern();
    }

	final DirectoryBrowserDialog owner;
}
