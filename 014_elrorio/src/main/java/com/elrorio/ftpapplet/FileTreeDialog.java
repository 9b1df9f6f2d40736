package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.AWTEvent;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * The <code>FileTreeDialog</code> class is used to show
 * the file system tree dialog which is used when user
 * presses the browse button. The dialog is modal.
 *
*/
public class FileTreeDialog extends JDialog  {

    /** Icon resource path used for the local tree. */
    private final static String defaultIconPath = "";

    /** Icon resource path used for the server tree. */
    private final static String selectedIconPath = "";

    /** Internal javaFTP client used to obtain path to associated container panel. */
    private FtpClientContext client;

    /**
     * Flag set to true, when we are displaying the server tree,
     * otherwise false for local filesystem.
     */
    private boolean remote;

    /** Label shown above the tree. */
    private JLabel label;

    /** Tree of either server or local filesystem directories. */
    private JTree tree;

    /** Buttons to select or close thie dialog. */
    private ButtonBar toolbar;

    /** Icon of the server or local tree. */
    private ImageIcon icon;

    /** Common strings. */
    private static final String[] iconKeys = {"", "", ""};

    /**
     * Default constructor needed to show the file and server trees
     * on their respective sides with specified title. Also, set
     * appropriate location.
     *
     * @param client java FTP client
     * @param remote flag indicating whether we are building local or server tree
     * @param parent frame to which this dialog belongs
     * @param title title set as part of the dialog's header
     */
    public FileTreeDialog(
        FtpClientContext client,
        boolean remote,
        JFrame parent,
        String title) {
        super(parent, title, true);
        this.client = client;
        this.remote = remote;
        buildLayout();
        setLocationRelativeTo(client.getMainComponent());
    }

    /**
     * Build layout of the whole dialog to include tree and top label
     * with a bottom pair of buttons. How the tree is initialized depends
     * on if we are building tree for local or remote site.
     *
     * @see DefaultMutableTreeNode
     * @see JTree
     */
    private void buildLayout() {
        setBackground(client.getBackgroundColor());
        final int layoutMargin = 11;
        int[][] coord =
            new int[][] {
                {layoutMargin, 0, layoutMargin},
                {}};
        HIGLayout tl = new HIGLayout(coord[0], coord[1]);
        HIGConstraints tc = new HIGConstraints();
        getContentPane().setLayout(tl);
        if (remote) {
            label = new JLabel(client.getString(iconKeys[1]));
        } else {
            label = new JLabel(client.getString(iconKeys[0]));
        }
        label.setForeground(client.getForegroundColor());
        final FileTreeActionListener alistener = new FileTreeActionListener(this);
        FileTreeWindowListener wl = new FileTreeWindowListener(this);
        FileTreeKeyListener kl = new FileTreeKeyListener(this);
        toolbar = new ButtonBar(client, alistener, kl);
        getContentPane().add(toolbar, tc.rc(6, 2, ""));
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        if (remote) {
            for (Enumeration enumRoots = client.getRemoteRoots();
                enumRoots.hasMoreElements();
                ) {
                root.add(
                    new FileTreeNode(this, enumRoots.nextElement().toString()));
            }
        } else {
            List<File> roots =
                Collections.list(client.getLocalRoots());
            Collections.sort(roots, new FileRootComparator(this));
            FileTreeNode currentnode = null;
            for (Iterator<File> i = roots.iterator();
                i.hasNext();
                ) {
                File file = i.next();
                currentnode = new FileTreeNode(this, file);
                currentnode.setRoot(true);
                root.add(currentnode);
            }
            File defaultRoot = new File(System.getProperty(iconKeys[2]));
            currentnode = new FileTreeNode(this, defaultRoot);
            root.add(currentnode);
        }
        SortedTreeModel model = new SortedTreeModel(root, new NodeComparator());
        tree = new FixedSizeTree(this, model);
        tree.getSelectionModel().setSelectionMode(
            TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setEditable(false);
        tree.setRootVisible(false);
        if (remote) {
            icon = new ImageIcon(FileTreeDialog.class.getResource(selectedIconPath));
        } else {
            icon = new ImageIcon(FileTreeDialog.class.getResource(defaultIconPath));
        }
        FileTreeCellRenderer tcr = new FileTreeCellRenderer(this);
        tree.setCellRenderer(tcr);
        getContentPane().add(label, tc.rc(2, 2));
        JScrollPane sp = new JScrollPane(tree);
        getContentPane().add(sp, tc.rc(4, 2));
        pack();
        addWindowListener(wl);
        tree.addKeyListener(kl);
        tree.addMouseListener(new FileTreeMouseListener(this));
    }

    /**
     * Handle event, component source, and check for proper action.
     *
     * @param e AWT event
     */
    public void onEvent(AWTEvent e) {
        Object source = e.getSource();
        if (source instanceof ActionKeyComponent) {
            openSelection();
        } else if (source instanceof CancelButton2) {
            dispose();
        } else if (source instanceof JTree) {
            openSelection();
        }
    }

    /**
     * Performed when OK button is pushed or user double-clicked a tree node.
     * Closes this dialog. For the local file system the selected path becomes
     * the current local directory; for the remote file system the selected
     * path becomes the current remote directory.
     */
    private void openSelection() {
        this.dispose();
        DefaultMutableTreeNode tn =
            (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (tn != null) {
            if (remote) {
                String name = tn.toString();
                if (client.usesPathNavigation()) {
                    try {
                        com.elrorio.filetransfer.k ftpclient = (com
                            .elrorio
                            .filetransfer
                            .k) client.getFileTransfer();
                        String path = null;
                        ftpclient.K();
                        StringTokenizer st =
                            new StringTokenizer(
                                name,
                                com.elrorio.filetransfer.k.h,
                                false);
                        // Split the path into its directories
                        Vector<String> pathvector = new Vector<String>();
                        while (st.hasMoreElements()) {
                            path = st.nextToken();
                            pathvector.add(path);
                        }
                        // Set the current directory to be the top level directory
                        ftpclient.A(pathvector.elementAt(0));
                        // Set the remaining subdirs
                        for (int i = 1; i < pathvector.size(); i++) {
                            ((Vector) ftpclient.J()).add(pathvector.get(i));
                        }
                        client.setAutoRefresh(false);
                        client.loadRemoteDirectory();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    client.changeRemoteDirectory(name);
                }
            } else {
                client.setLocalDirectory(new File(tn.toString()));
            }
        }
    }

    /**
     * Shows or hides the dialog; when shown, the tree is laid out again.
     *
     * @param state true to show the dialog
     */
    @Override
    public void setVisible(boolean state) {
        super.setVisible(state);
        if (!state) {
            return;
        }
        tree.doLayout();
    }

}
