package com.elrorio.util.gui.containers;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.StandardTreeCellRenderer;

import java.awt.Insets;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class Tree extends JTree {

    protected DefaultMutableTreeNode root;
    protected DefaultTreeModel model;
    protected StandardTreeCellRenderer renderer;

    private static final String[] messages = new String[] {
		decode(decodeChars("")),
		decode(decodeChars(""))
	};

    public Tree(Object root) {
        this.root = new DefaultMutableTreeNode(root);
        model = new DefaultTreeModel(this.root);
        renderer = new StandardTreeCellRenderer();
        compose();
    }

    @Override
    public Insets getInsets() {
        return new Insets(0, 0, 0, 5);
    }

    public void selectNode(int x, int y) {
        setSelectionPath(getClosestPathForLocation(x, y));
    }

    public void selectRoot() {
        setSelectionPath(getPathForRow(0));
    }

    public Object getRoot() {
        return root.getUserObject();
    }

    public void setRoot(Object nodeObject) {
        root.setUserObject(nodeObject);
        repaint();
    }

    public Object[] getNodes(Object parent) {
		boolean isFlag = ContextPanel.flag;
        DefaultMutableTreeNode parentNode = findNode(parent, this.root);
        if (parentNode == null) return new Object[0];
        Object[] result = new Object[parentNode.getChildCount()];
		int startIndex = 0;
        for (int i = startIndex; i < parentNode.getChildCount(); i++) {
            result[i] = ((DefaultMutableTreeNode)parentNode.getChildAt(i)).getUserObject();
            if (isFlag) break;
        }
        return result;
    }

    public Object getSelectedNode() {
        TreePath selection = getSelectionPath();
        if (selection == null) return null;
        return ((DefaultMutableTreeNode)selection.getLastPathComponent()).getUserObject();
    }

    public void addNode(Object parent, Object node) {
		boolean isFlag = ContextPanel.flag;
        Assert.notNull(node);
        DefaultMutableTreeNode parentNode = null;
        if (parent != null) parentNode = findNode(parent, this.root);
        else parentNode = this.root;
        Assert.isTrue(parentNode != null, messages[0]);
        Assert.isTrue(findNode(node, parentNode) == null, messages[1]);
        DefaultMutableTreeNode nodeCTN = new DefaultMutableTreeNode(node);
        model.insertNodeInto(nodeCTN, parentNode, parentNode.getChildCount());
        scrollPathToVisible(new TreePath(nodeCTN.getPath()));
        repaint();
        if (AbstractEvent.flag) ContextPanel.flag = !isFlag;
    }

    public void removeNode(Object node) {
        Assert.notNull(node);
        setSelectionRow(0);
        DefaultMutableTreeNode nodeCTN = findNode(node, root);
        if (nodeCTN != null) removeNode(nodeCTN);
        repaint();
    }

    public void clearNodes() {
		boolean isFlag = ContextPanel.flag;
        setSelectionRow(0);
        while (root.getChildCount() > 0) {
            removeNode((DefaultMutableTreeNode)root.getChildAt(0));
            if (isFlag) break;
        } 
    }

    protected void compose() {
        setModel(model);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setShowsRootHandles(true);
        setSelectionRow(0);
        setCellRenderer(renderer);
    }

	protected void removeNode(DefaultMutableTreeNode node) {
		 boolean isFlag = ContextPanel.flag;
		 for (int i = 0; i < node.getChildCount(); i++) {
			 removeNode((DefaultMutableTreeNode)node.getChildAt(i)); 
			 if (isFlag) break;
		 }
		 model.removeNodeFromParent(node); 
	 }

    /**
     * Return the first occurrence of a tree node with the same user object,
     * NULL if there is no such one
     *
     * @param nodeObj  the user object of the tree node
     * @param root     the tree node root
     */
    protected DefaultMutableTreeNode findNode(Object nodeObj, DefaultMutableTreeNode root) {
        boolean isFlag = ContextPanel.flag;
        if (nodeObj.equals(root.getUserObject())) return root;
		int n = 0;
        DefaultMutableTreeNode result = null;
        while (n < root.getChildCount()) {
            result = findNode(nodeObj, (DefaultMutableTreeNode)root.getChildAt(n));
            if (result != null) return result;
            n += 1;
            if (isFlag) break;
        }
        return null;
    }

	private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= '^';
        return chars;
    }

	private static String decode(char[] chars) {
		for (int n = 0, length = chars.length; n < length; n++) {
			char cc = chars[n];
			 switch (n % 5) {
				 case 0: cc ^= 30; break;
				 case 1: cc ^= 2; break;
				 case 2: cc ^= 'V'; break;
				 case 3: cc ^= 'H';  break;
				 default: cc ^= '^'; 
			 }
			 chars[n] = cc;
		 }
		 return new String(chars).intern();
	 }
}
