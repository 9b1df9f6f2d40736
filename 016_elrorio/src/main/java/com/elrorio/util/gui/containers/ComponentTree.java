package com.elrorio.util.gui.containers;

import com.elrorio.util.Assert;

import java.awt.Insets;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ComponentTree extends JTree {
    private static final String[] encodedStrings;
    protected DefaultMutableTreeNode root;
    protected DefaultTreeModel model;
    public static int guard;

    static {
        String[] strArr = {xorDecode(toCharArray("")), xorDecode(toCharArray(""))};
        encodedStrings = strArr;
    }

    public ComponentTree(Item root) {
        DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(root);
        this.root = defaultMutableTreeNode;
        this.model = new DefaultTreeModel(defaultMutableTreeNode);
        init();
    }

    @Override
    public Insets getInsets() {
        return new Insets(0, 0, 0, 5);
    }

    public Item getRoot() {
        return (Item) this.root.getUserObject();
    }

    public void setRoot(Item root) {
        this.root.setUserObject(root);
        repaint();
    }

    public void addNode(Item to, Item item) {
        Assert.notNull(item);
        DefaultMutableTreeNode toNode = to != null ? findNode(to, this.root) : this.root;
        Assert.isTrue(toNode != null, encodedStrings[1]);
        Assert.isTrue(findNode(item, toNode) == null, encodedStrings[0]);
        DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(item);
        DefaultTreeModel defaultTreeModel = this.model;
        defaultTreeModel.insertNodeInto(itemNode, toNode, toNode.getChildCount());
        repaint();
    }

    public void removeNode(Item item) {
        Assert.notNull(item);
        setSelectionRow(0);
        DefaultMutableTreeNode node = findNode(item, this.root);
        if (node != null) {
            removeNode(node);
        }
        repaint();
    }

    public void clearNodes() {
        setSelectionRow(0);
        while (this.root.getChildCount() > 0) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) this.root.getChildAt(0);
            removeNode(child);
            if (guard != 0) {
                break;
            }
        }
    }

    public Item getSelectedNode() {
        TreePath path = getSelectionPath();
        if (path == null) {
            return null;
        }
        return (Item) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    public void selectNode(int x, int y) {
        setSelectionPath(getClosestPathForLocation(x, y));
    }

    public void selectRoot() {
        setSelectionPath(getPathForRow(0));
    }

    public void expandPathTo(Item item) {
        DefaultMutableTreeNode node = findNode(item, this.root);
        TreePath path = new TreePath(node.getPath());
        scrollPathToVisible(path);
    }

    public void expandNode(Item item) {
        DefaultMutableTreeNode node = findNode(item, this.root);
        TreePath path = new TreePath(node.getPath());
        expandPath(path);
    }

    public void collapseNode(Item item) {
        DefaultMutableTreeNode node = findNode(item, this.root);
        TreePath path = new TreePath(node.getPath());
        collapsePath(path);
    }

    private void init() {
        setModel(this.model);
        getSelectionModel().setSelectionMode(1);
        setShowsRootHandles(true);
        setSelectionRow(0);
        setCellRenderer(new ItemCellRenderer());
    }

    private void removeNode(DefaultMutableTreeNode node) {
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            removeNode(child);
            if (guard != 0) {
                break;
            }
        }
        this.model.removeNodeFromParent(node);
    }

    private DefaultMutableTreeNode findNode(Item toFind, DefaultMutableTreeNode node) {
        if (toFind.equals(node.getUserObject())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode treeNode = findNode(toFind, (DefaultMutableTreeNode) node.getChildAt(i));
            if (treeNode != null) {
                return treeNode;
            }
            if (guard != 0) {
                break;
            }
        }
        return null;
    }

    private static char[] toCharArray(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ 'l');
        }
        return array;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 'G');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 'W');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 'y');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ '\b');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 'l');
                    break;
            }
        }
        return new String(chars).intern();
    }
}
