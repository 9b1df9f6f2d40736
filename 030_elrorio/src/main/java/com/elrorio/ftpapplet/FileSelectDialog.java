package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FtpsTransfer;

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

public class FileSelectDialog extends JDialog {

    private static final String iconPath = r("");
    private static final String folderIconPath = r("");

    private static final String[] strings;

    static {
        strings = new String[]{r(""), r(""), r("")};
    }

    private AppContext context;
    private boolean showRoots;
    private JLabel label;
    private JTree tree;
    private ChooserPanel actionPanel;
    private ImageIcon icon;

    public FileSelectDialog(AppContext context, boolean showRoots, JFrame parent, String title) {
        super(parent, title, true);
        this.context = context;
        this.showRoots = showRoots;
        initComponents();
        if (context.getContainer() instanceof JFrame) {
            this.setLocationRelativeTo(context.getContainer());
            return;
        }
        AppContext.prepareDialog(this);
    }

    // Decodes an XOR-obfuscated string literal.
    private static String r(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private void initComponents() {
        this.setBackground(context.getBackgroundColor());
        HIGLayout layout = new HIGLayout(new int[]{11, 0, 11}, new int[]{});
        HIGConstraints constraints = new HIGConstraints();
        getContentPane().setLayout(layout);

        if (showRoots) {
            label = new JLabel(context.getLocalizedText(strings[0]));
        } else {
            label = new JLabel(context.getLocalizedText(strings[2]));
        }
        label.setForeground(context.getLabelColor());
        PanelActionHandler panelActionHandler = new PanelActionHandler(this);
        DialogWindowListener listener = new DialogWindowListener(this);
        KeyNavListener keyListener = new KeyNavListener(this);

        actionPanel = new ChooserPanel(context, panelActionHandler, keyListener);

        getContentPane().add(actionPanel, constraints.rc(6, 2, ""));

        DefaultMutableTreeNode rootModel = new DefaultMutableTreeNode();
        if (showRoots) {
            Enumeration roots = context.getRoots();
            while (roots.hasMoreElements()) {
                rootModel.add(new FileTreeNode(this, roots.nextElement().toString()));
            }
        } else {
            List bookmarkedFiles = Collections.list(context.getBookmarkKeys());
            Collections.sort(bookmarkedFiles, new FileNameComparator(this));
            Iterator iterator = bookmarkedFiles.iterator();
            FileTreeNode defaultRoot = null;

            while (iterator.hasNext()) {
                File file = (File) iterator.next();

                defaultRoot = new FileTreeNode(this, file);
                defaultRoot.setBookmark(true);
                rootModel.add(defaultRoot);
            }

            File file = new File(System.getProperty(strings[1]));
            defaultRoot = new FileTreeNode(this, file);
            rootModel.add(defaultRoot);
        }

        TreeModelAdapter model = new TreeModelAdapter(rootModel, new DefaultTreeSettings());
        tree = new FileTree(this, model);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setEditable(false);

        tree.setRootVisible(false);

        if (showRoots) {
            icon = new ImageIcon(FileSelectDialog.class.getResource(folderIconPath));
        } else {
            icon = new ImageIcon(FileSelectDialog.class.getResource(iconPath));
        }

        TreeIconRenderer renderer = new TreeIconRenderer(this);
        tree.setCellRenderer(renderer);

        getContentPane().add(label, constraints.rc(2, 2));
        JScrollPane treePanel = new JScrollPane(tree);
        getContentPane().add(treePanel, constraints.rc(4, 2));

        this.pack();

        this.addWindowListener(listener);
        tree.addKeyListener(keyListener);
        tree.addMouseListener(new TreeMouseListener(this));
    }

    public void handleEvent(AWTEvent e) {
        Object eventSrc = e.getSource();
        if (eventSrc instanceof DialogButton) {
            openSelected();
        } else if (eventSrc instanceof CancelButton) {
            this.dispose();
        } else if (eventSrc instanceof JTree) {
            openSelected();
        }
    }

    private void openSelected() {
        this.dispose();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node != null) {
            if (!showRoots) {
                context.selectFile(new File(node.toString()));
            } else {
                String path = node.toString();
                if (context.isFtps()) {
                    try {
                        FtpsTransfer ftps = (FtpsTransfer) context.getTransfer();
                        ftps.resetPath();

                        StringTokenizer tokenizer = new StringTokenizer(path, FtpsTransfer.PATH_SEPARATOR, false);
                        Vector tokens = new Vector();
                        while (tokenizer.hasMoreElements()) {
                            tokens.add(tokenizer.nextToken());
                        }

                        ftps.setRoot((String) tokens.elementAt(0));

                        for(int i = 1; i < tokens.size(); i++) {
                            ((Vector) ftps.getPathElements()).add(tokens.get(i));
                        }

                        context.setBusy(false);

                        context.refreshRemoteList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    context.changeDirectory(path);
                }
            }
        }
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (b) {
            tree.doLayout();
        }
    }
}
