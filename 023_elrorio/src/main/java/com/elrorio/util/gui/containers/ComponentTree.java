package com.elrorio.util.gui.containers;

import com.elrorio.util.Assert;

import java.awt.Insets;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ComponentTree extends JTree {
    protected DefaultMutableTreeNode root;
    protected DefaultTreeModel model;
    
    private static final String[] strings = { decodeString(toKeyChars("")),decodeString(toKeyChars("")) };
    
    public ComponentTree(ComponentTree$Item r) {
        super();
        root = new DefaultMutableTreeNode(r);
        model = new DefaultTreeModel(root);
        compose();
    }
    
    public Insets getInsets() {
        return new Insets(0,0,0,5);
    }
    
    public ComponentTree$Item getRoot() {
        return (ComponentTree$Item)root.getUserObject();
    }
    
    public void setRoot(ComponentTree$Item r) {
        root.setUserObject(r);
        repaint();
    }
    
    public void addNode(ComponentTree$Item parent, ComponentTree$Item item) {
        DefaultMutableTreeNode parentNode;
        DefaultMutableTreeNode add;
        
        Assert.notNull(item);
        
        parentNode = parent != null ?
            findNode(parent, root) : root;
        Assert.isTrue(parentNode != null, strings[0]);
        Assert.isTrue(findNode(item, parentNode) == null, strings[1]);
        
        add = new DefaultMutableTreeNode(item);
        model.insertNodeInto(add, parentNode, parentNode.getChildCount());
        scrollPathToVisible(new TreePath(add.getPath()));
        repaint();
    }
    
    public void removeNode(ComponentTree$Item item) {
        Assert.notNull(item);
        
        setSelectionRow(0);
        
        DefaultMutableTreeNode node = findNode(item, root);
        if (node != null) {
            removeNode(node);
        }
        
        repaint();
    }
    
    public void clearNodes() {
        setSelectionRow(0);
        
        while (root.getChildCount() > 0) {
            removeNode((DefaultMutableTreeNode)root.getChildAt(0));
        }
    }
    
    public ComponentTree$Item getSelectedNode() {
        TreePath path = getSelectionPath();
        if (path == null) return null;
        
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        return (ComponentTree$Item)node.getUserObject();
    }
    
    public void selectNode(int x, int y) {
        setSelectionPath(getClosestPathForLocation(x, y));
    }
    
    public void selectRoot() {
        setSelectionPath(getPathForRow(0));
    }
    
    private void compose() {
        setModel(model);
        getSelectionModel().setSelectionMode(
            TreeSelectionModel.SINGLE_TREE_SELECTION);
        setShowsRootHandles(true);
        setSelectionRow(0);
        setCellRenderer(new ComponentTree$ItemCellRenderer());
    }
    
    private void removeNode(DefaultMutableTreeNode child) {
        for (int i = 0; i < child.getChildCount(); i++) {
            removeNode((DefaultMutableTreeNode)child.getChildAt(i));
        }
        model.removeNodeFromParent(child);
    }
    
    private DefaultMutableTreeNode findNode(
        ComponentTree$Item root, DefaultMutableTreeNode parent) {
        
        DefaultMutableTreeNode node;
        
        if (root.equals(parent.getUserObject())) {
            return parent;
        }
        
        for (int i = 0; i < parent.getChildCount(); i++) {
            node = findNode(root, (DefaultMutableTreeNode)parent.getChildAt(i));
            if (node != null) return node;
        }
        
        return null;
    }
private static char[] toKeyChars(String k) {
    char[] keyChars = k.toCharArray();

    if (keyChars.length < 2) {
      keyChars[0] ^= 'h';
    }

    return keyChars;
  }

  private static String decodeString(char[] chars) {
    char[] buffer = chars;

    for (int i = 0, size = buffer.length; i < size; i++) {
      buffer[i] ^= (i % 5 == 0) ? 'X' : (i % 5 == 1) ? '2' : (i % 5 == 2) ? 0x04 : (i % 5 == 3) ? 'n' : 'h';
    }

    return new String(buffer).intern();
  }

}
