package com.elrorio.util.gui.containers;

import com.elrorio.util.Assert;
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

    private static final String[] encodedStrings;

    public Tree(Object userObject) {
        root = new DefaultMutableTreeNode(userObject);
        model = new DefaultTreeModel(root);
        renderer = new StandardTreeCellRenderer();
        compose();
    }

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

    public void setRoot(Object userObject) {
        root.setUserObject(userObject);
        repaint();
    }

    public Object[] getNodes(Object parentNodeUserObject) {
        boolean singleIteration = ContextPanel.singleIteration;
        DefaultMutableTreeNode parentNode = findNode(parentNodeUserObject, root);

        if (parentNode == null) {
            return new Object[0];
        }

        Object subordinates[] = new Object[parentNode.getChildCount()];

        for (int i = 0; i < parentNode.getChildCount(); i++) {
            subordinates[i] = ((DefaultMutableTreeNode) parentNode.getChildAt(i)).getUserObject();
            if (singleIteration) break;
        }

        return subordinates;
    }

    public Object getSelectedNode() {
        TreePath treePath = getSelectionPath();

        if (treePath != null) {
            return ((DefaultMutableTreeNode) treePath.getLastPathComponent()).getUserObject();
        }

        return null;
    }

    public void addNode(Object parentUserObject, Object childUserObject) {
        Assert.notNull(childUserObject);

        DefaultMutableTreeNode parentNode = parentUserObject != null ? findNode(parentUserObject, root) : root;
        Assert.isTrue(parentNode != null, encodedStrings[1]);

        Assert.isTrue(findNode(childUserObject, parentNode) == null, encodedStrings[0]);

        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(childUserObject);
        model.insertNodeInto(childNode, parentNode, parentNode.getChildCount());
        scrollPathToVisible(new TreePath(childNode.getPath()));
        repaint();
    }

    public void removeNode(Object userObject) {
        Assert.notNull(userObject);
        setSelectionRow(0);

        DefaultMutableTreeNode node = findNode(userObject, root);
        if (node != null) {
            removeNode(node);
        }

        repaint();
    }

    public void clearNodes() {
        boolean singleIteration = ContextPanel.singleIteration;
        setSelectionRow(0);
        while (root.getChildCount() > 0) {
            removeNode((DefaultMutableTreeNode) root.getChildAt(0));
            if (singleIteration) break;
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
        boolean singleIteration = ContextPanel.singleIteration;
        for (int i = 0; i < node.getChildCount(); i++) {
            removeNode((DefaultMutableTreeNode) node.getChildAt(i));
            if (singleIteration) break;
        }

        model.removeNodeFromParent(node);
    }

    protected DefaultMutableTreeNode findNode(Object userObject, DefaultMutableTreeNode node) {
        boolean singleIteration = ContextPanel.singleIteration;
        if (userObject.equals(node.getUserObject())) {
            return node;
        }

        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode result = findNode(userObject, (DefaultMutableTreeNode) node.getChildAt(i));
            if (result != null) {
                return result;
            }
            if (singleIteration) break;
        }

        return null;
    }


    static {
        String[] encStrings = new String[2];
        String[] decObfStrings = new String[]{decodeString(toCharArrayXor("")), decodeString(toCharArrayXor(""))};
        encStrings[1] = decObfStrings[1];
        encStrings[0] = decObfStrings[0];
        encodedStrings = encStrings;
    }

    // XOR-decodes the embedded strings
    private static char[] toCharArrayXor(String raw) { char[] chars = raw.toCharArray(); return chars.length < 2 ? new char[] { (char) (chars[0]^0x78)} : chars; }
    private static String decodeString(char[] chars) {
        int cachedLen = chars.length;
        char[] result = chars;
        for(int i=0; (cachedLen = cachedLen) > i; i++) {
            char[] array = result;
            int index = i;
            array[index] ^= (char) (i%5 == 0 ? 32 :(i%5 == 1 ? 127 : (i%5 == 2 ? 38 : (i%5 == 3 ? 106 : 120))));
        }
        return new String(result).intern();
    }
}
