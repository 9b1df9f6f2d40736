package com.elrorio.ftpapplet.config;

import com.elrorio.ftpapplet.ConnectionPanel;
import com.elrorio.ftpapplet.FtpToolBar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 
 *
 * Title: TreePanel
 *
 * Description: Represents the panel displaying the site structure of the set of FTP sites.
 *
 */
public class TreePanel extends JPanel {
    JTree tree;

    protected SiteProfile rootNode;

    private List listeners = new ArrayList();

    static final int WIDE_WIDTH = 460;

    static final int NARROW_WIDTH = 300;

    static final int MEDIUM_WIDTH = 340;

    static final int MAX_WIDTH = 640;

    // Defines the context handler used to access/update the items in the tree.
    FileTreeHandler context;

    private NodeTreeModel treeModel;

    private static final String[] labels;

    private static final String iconName;

    private JScrollPane scrollPane = null;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\r';
        int index = -1;
        outer: while (true) {
            int key = 21;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int pass = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        labels = decoded;
                        iconName = labels[4];
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\u0007';
                        index = -1;
                        break;
                }
                key = 12;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                pass = 0;
            }
        }
    }

    public TreePanel(FileTreeHandler treeHandler) {
        setLayout(new BorderLayout());
        context = treeHandler;
        buildUi();
    }

    private void buildUi() {
        rootNode = context.getRoot();
        treeModel = new NodeTreeModel(context, rootNode);
        tree = new JTree(treeModel);
        tree.setFocusable(true);
        tree.setPreferredSize(new Dimension(150, tree.getPreferredSize().height));
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        ImageIcon icon = new ImageIcon(FtpToolBar.class.getResource(labels[2]));
        renderer.setLeafIcon(icon);
        renderer.setClosedIcon(icon);
        renderer.setOpenIcon(icon);
        tree.setCellRenderer(renderer);
        scrollPane = new JScrollPane(tree);
        add(labels[1], scrollPane);
        setOpaque(true);
        tree.setEditable(true);
        tree.setExpandsSelectedPaths(false);
        tree.addTreeSelectionListener(new RootSelectionListener());
        tree.setCellEditor(new FocusTreeCellEditor(this, tree, (DefaultTreeCellRenderer) tree.getCellRenderer()));
        tree.setInvokesStopCellEditing(true);
        refreshSelection();
    }

    /**
     * Selects the top element of the tree
     */
    public void refreshSelection() {
        TreePath p = new TreePath(rootNode.getPath());
        tree.setSelectionPath(p);
        notifyListeners();
    }

    /**
     * Creates a new node, selects it and starts editing its name.
     *
     * @throws Exception if an error occurs during node creation
     */
    public TreePath createNode() throws Exception {
        tree.setPreferredSize(null);
        tree.invalidate();
        tree.validate();
        tree.repaint();
        SiteProfile newNode = treeModel.addChild(context.getDisplayName(labels[3]));
        TreePath path = new TreePath(newNode.getPath());
        context.addNode(newNode);
        context.refresh();
        tree.setPreferredSize(new Dimension(150, tree.getPreferredSize().height));
        JScrollBar bar = scrollPane.getVerticalScrollBar();
        bar.setValue(bar.getMaximum());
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

    /**
     * Destroys the currently selected node.
     *
     * @throws Exception if an error occurs during node deletion
     */
    public void deleteNode() throws Exception {
        TreePath path = tree.getSelectionPath();
        if (path != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            MutableTreeNode parent = (MutableTreeNode) node.getParent();
            SiteProfile entry = (SiteProfile) path.getLastPathComponent();
            if (parent != null) {
                tree.setPreferredSize(null);
                tree.invalidate();
                tree.validate();
                tree.repaint();
                int index = treeModel.removeChild(entry);
                context.insertNode(entry, index);
                treeModel.removeNodeFromParent(node);
                context.refresh();
                refreshSelection();
            }
            tree.setPreferredSize(new Dimension(150, tree.getPreferredSize().height));
            tree.invalidate();
            tree.validate();
            tree.repaint();
        }
    }

    /**
     * Moves the given entry to the position of its name and selects it.
     *
     * @param node the site entry to move
     *
     * @throws Exception if an error occurs during the move
     */
    public void addNode(SiteProfile node) throws Exception {
        insertNode(node, true);
    }

    /**
     * Moves the given entry to the position of its name.
     *
     * @param node the site entry to move
     * @param make true to reload the parent and select the entry
     *
     * @throws Exception if an error occurs during the move
     */
    public void insertNode(SiteProfile node, boolean make) throws Exception {
        TreePath path = tree.getSelectionPath();
        if (path != null) {
            DefaultMutableTreeNode selection = (DefaultMutableTreeNode) path.getLastPathComponent();
            MutableTreeNode parent = (MutableTreeNode) selection.getParent();
            String nodeName = node.getName();
            int index = treeModel.indexOf(nodeName);
            context.moveNode(node, index);
            context.refresh();
            if (make) {
                treeModel.reload(parent);
                TreePath p = new TreePath(node.getPath());
                tree.setSelectionPath(p);
                tree.scrollPathToVisible(new TreePath(node.getPath()));
            }
        }
    }

    /**
     * Renames the currently selected node in the tree.
     *
     * @param localPath the entry to move to the position of the new name
     *
     * @throws Exception if an error occurs during the name change
     */
    public void renameNode(SiteProfile localPath) throws Exception {
        TreePath path = tree.getSelectionPath();
        if (path != null) {
            SiteProfile selection = (SiteProfile) path.getLastPathComponent();
            String oldName = selection.getName();
            String newName = JOptionPane.showInputDialog(this.getParent(), labels[0], oldName);
            try {
                if (newName == null || newName.equals("")) {
                    return;
                }
            } catch (Exception ex) {
                throw ex;
            }
            treeModel.valueForPathChanged(path, newName);
            treeModel.reload();
            int index = treeModel.indexOf(newName);
            context.moveNode(localPath, index);
            context.refresh();
            TreePath p = new TreePath(selection.getPath());
            tree.setSelectionPath(p);
            tree.scrollPathToVisible(new TreePath(selection.getPath()));
        }
    }

    public void addSelectionListener(TreeSelectionListener listener) {
        tree.addTreeSelectionListener(listener);
    }

    final void notifyListeners() {
        String defaultContext = SiteProfile.getDefaultContext();
        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            Task listener = (Task) iter.next();
            listener.execute();
            if (defaultContext != null) {
                break;
            }
        }
    }

    /**
     * Adds a listener that is notified when the selection in the tree changes.
     *
     * @param listener the listener to add
     */
    public void addListener(Task listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setEditable(boolean state) {
        tree.setEditable(state);
    }

    /**
     * <code>RootSelectionListener</code> tracks the root of the selected entry and notifies the listeners of
     * selection changes.
     */
    class RootSelectionListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            TreePath path = e.getPath();
            if (path != null) {
                Object node = path.getLastPathComponent();
                if (node != null) {
                    if (node instanceof SiteProfile) {
                        SiteProfile entry = (SiteProfile) node;
                        Object root = entry.getRoot();
                        if (root == null) {
                            refreshSelection();
                        } else if (root != rootNode) {
                            rootNode = (SiteProfile) root;
                            refreshSelection();
                        }
                        notifyListeners();
                    }
                } else {
                    refreshSelection();
                }
            }
        }
    }

    protected void applyState(ConnectionPanel state) {
        treeModel.setOwner(state);
    }

    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x6c;
        }
        return c;
    }

    private static String decode(int key, char[] c) {
        for (int j = 0; j < c.length; j++) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 91;
                    break;

                case 1:
                    mask = 110;
                    break;

                case 2:
                    mask = 97;
                    break;

                case 3:
                    mask = 119;
                    break;

                case 4:
                    mask = 22;
                    break;

                case 5:
                    mask = 105;
                    break;

                default:
                    mask = 108;
                    break;
            }
            c[j] = (char) (c[j] ^ (key ^ mask));
        }
        return new String(c).intern();
    }
}
