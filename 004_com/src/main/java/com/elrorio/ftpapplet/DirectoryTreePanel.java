package com.elrorio.ftpapplet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DirectoryTreePanel extends JPanel {
    JTree tree;
    protected SiteNode rootNode;
    static final int PANEL_WIDTH_WIDE = 460;
    static final int PANEL_WIDTH_NARROW = 300;
    static final int PANEL_WIDTH_MEDIUM = 340;
    static final int PANEL_WIDTH_FULL = 640;
    TreeStore session;
    private SiteTreeModel treeModel;
    private static final String iconPath;
    private List listeners = new ArrayList();
    private JScrollPane treeScrollPane = null;
    private static final String[] decodedStrings;

    public DirectoryTreePanel(TreeStore treeStore) {
        setLayout(new BorderLayout());
        session = treeStore;
        initTree();
    }

    private void initTree() {
        rootNode = session.getCurrentNode();
        treeModel = new SiteTreeModel(session, rootNode);
        tree = new JTree(treeModel);
        tree.setFocusable(true);
        tree.setPreferredSize(new Dimension(150, tree.getPreferredSize().height));
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        DefaultTreeCellRenderer defaultTreeCellRenderer = new DefaultTreeCellRenderer();
        ImageIcon websiteIcon = new ImageIcon(IconResources.class.getResource(iconPath));
        defaultTreeCellRenderer.setLeafIcon(websiteIcon);
        defaultTreeCellRenderer.setClosedIcon(websiteIcon);
        defaultTreeCellRenderer.setOpenIcon(websiteIcon);
        tree.setCellRenderer(defaultTreeCellRenderer);
        treeScrollPane = new JScrollPane(tree);
        add(decodedStrings[2], treeScrollPane);
        setOpaque(true);
        tree.setEditable(true);
        tree.setExpandsSelectedPaths(false);
        tree.addTreeSelectionListener(new SiteTreeSelectionListener(this));
        tree.setCellEditor(new SiteTreeCellEditor(this, tree, (DefaultTreeCellRenderer) tree.getCellRenderer()));
        tree.setInvokesStopCellEditing(true);
        selectRoot();

    }

    public void selectRoot() {
        SiteNode rootNode1 = rootNode;
        TreePath rootPath = new TreePath(rootNode1.getPath());
        tree.setSelectionPath(rootPath);
        fireListeners();
    }

    public TreePath createFolder() throws Exception {
        tree.setPreferredSize(null);
        tree.invalidate();
        tree.validate();
        tree.repaint();
        SiteNode xNode = treeModel.createNode(session.resolvePath(decodedStrings[0]));
        TreePath path = new TreePath(xNode.getPath());
        session.addNode(xNode);
        session.refresh();
        tree.setPreferredSize(new Dimension(150, tree.getPreferredSize().height));
        JScrollBar vertical = treeScrollPane.getVerticalScrollBar();
        vertical.setValue(vertical.getMaximum());
        tree.invalidate();
        tree.validate();
        tree.repaint();
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
        tree.startEditingAtPath(path);
        return path;
    }

    public void selectPath(TreePath path) {
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
        tree.startEditingAtPath(path);
    }

    public void deleteSelected() throws Exception {
        TreePath selPath = tree.getSelectionPath();
        if (selPath != null) {
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
            MutableTreeNode parent = (MutableTreeNode) selNode.getParent();
            SiteNode xNode = (SiteNode) selPath.getLastPathComponent();
            if (parent != null) {
                tree.setPreferredSize(null);
                tree.invalidate();
                tree.validate();
                tree.repaint();
                int currentPos = treeModel.removeNode(xNode);
                session.insertNode(xNode, currentPos);
                treeModel.removeNodeFromParent(selNode);
                session.refresh();
                selectRoot();

            }
            tree.setPreferredSize(new Dimension(150, tree.getPreferredSize().height));
            tree.invalidate();
            tree.validate();
            tree.repaint();
        }
    }

    public void moveNode(SiteNode node) throws Exception {
        moveNodeTo(node, true);
    }

    public void moveNodeTo(SiteNode node, boolean updateSelection) throws Exception {
        TreePath selPath = tree.getSelectionPath();
        if (selPath != null) {
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
            MutableTreeNode parent = (MutableTreeNode) selNode.getParent();
            int newPos = treeModel.indexOfName(node.getName());
            session.moveNode(node, newPos);
            session.refresh();
            if (updateSelection) {
                treeModel.reload(parent);
                TreePath path = new TreePath(node.getPath());
                tree.setSelectionPath(path);
                tree.scrollPathToVisible(new TreePath(node.getPath()));
            }
        }
    }

    public void renameNode(SiteNode node) throws Exception {
        TreePath selPath = tree.getSelectionPath();
        if (selPath != null) {
            SiteNode selNode = (SiteNode) selPath.getLastPathComponent();
            String currentName = selNode.getName();
            String newName = JOptionPane.showInputDialog(getParent(), decodedStrings[1], currentName);
            if (newName != null && !newName.equals("")) {
                treeModel.valueForPathChanged(selPath, newName);
                treeModel.reload();
                int newPos = treeModel.indexOfName(newName);
                session.moveNode(node, newPos);
                session.refresh();
                TreePath path = new TreePath(selNode.getPath());
                tree.setSelectionPath(path);
                tree.scrollPathToVisible(new TreePath(selNode.getPath()));
            }
        }
    }

    public void addSelectionListener(TreeSelectionListener treeSelectionListener) {
        tree.addTreeSelectionListener(treeSelectionListener);
    }

    final void fireListeners() {
        boolean haltFlag = SiteNode.haltFlag;
        for (Activatable activatable : (List<Activatable>) listeners) {
            activatable.activate();
            if (haltFlag) {
                break;
            }
        }
    }

    public void addListener(Activatable activatable) {
        if (activatable != null) {
            listeners.add(activatable);
        }
    }

    public void setEditable(boolean b) {
        tree.setEditable(b);
    }

    protected void applyUpdate(SitePanel sitePanel) {
        treeModel.setOwner(sitePanel);
    }

    static {
        iconPath = decodeString(toCharBuffer(""));
        String s0 = decodeString(toCharBuffer(""));
        String s1 = decodeString(toCharBuffer(""));
        String s2 = decodeString(toCharBuffer(""));
        decodedStrings = new String[]{s0, s1, s2};
    }

    private static char[] toCharBuffer(String str) {
        char[] chars = str.toCharArray();
        int l = chars.length;
        if (l < 2) {
            char[] cArr = chars;
            cArr[0] = (char) (cArr[0] ^ 49);
        }
        return chars;
    }

    private static String decodeString(char[] arr) {
        int l = arr.length;
        char[] cArr = arr;
        for (int i = 0; i < l; i++) {
            int k = i % 5;
            switch (k) {
                case 0:
                    k = 103;
                    break;
                case 1:
                    k = 42;
                    break;
                case 2:
                    k = 51;
                    break;
                case 3:
                    k = 40;
                    break;
                default:
                    k = 49;
                    break;
            }
            cArr[i] = (char) (cArr[i] ^ k);
        }
        return new String(cArr).intern();
    }
}
