package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.S3Session;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.AWTEvent;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

public class FileTree extends JDialog
{
    private static final String remoteIconPath;
    private static final String localIconPath;

    private boolean   remoteMode     ;
    private AppContext     owner         ;
    private JLabel         statusLabel   ;
    private TextInputRow   toolbar       ;
    private JTree          directoryTree ;
    private ImageIcon      folderIcon    ;


    public FileTree(AppContext owner, boolean remoteMode,
                    JFrame parent, String title)
    {
        super(parent, title, true);

        this.owner       = owner;
        this.remoteMode  = remoteMode;
        buildUi();

        if(owner.getContainer() instanceof JFrame) {
            setLocationRelativeTo(owner.getContainer());
            if(!AppContext.sharedFlag) return;
        }

        AppContext.positionWindow(this);
    }

    private void buildUi()
    {
        boolean b = AppContext.sharedFlag;

        setBackground(owner.getDialogBackground());

        int[] columnConfig = {
            11, 0, 11
        };
        int[] rowConfig    = {};

        HIGLayout      contentLayout = new HIGLayout(columnConfig,
                                                     rowConfig       );
        HIGConstraints constraints   = new HIGConstraints();

        getContentPane().setLayout(contentLayout);

        if(remoteMode) {
            statusLabel = new JLabel(owner.getLocalizedText(stringTable[0]));
            if(b) statusLabel = new JLabel(owner.getLocalizedText(stringTable[2]));
        } else {
            statusLabel = new JLabel(owner.getLocalizedText(stringTable[2]));
        }

        statusLabel.setForeground(owner.getLabelForeground());

        ToolbarListener toolbarListener = new ToolbarListener(this);
        WindowCloser    windowCloser    = new WindowCloser(this)   ;
        KeyHandler      keyHandler      = new KeyHandler(this)     ;
        toolbar = new TextInputRow(owner, toolbarListener, keyHandler);

        getContentPane().add(toolbar, constraints.rc(6, 2, ""));

        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();

        if(remoteMode) {
            Enumeration files = owner.getTransferredFiles();

            while(files.hasMoreElements()) {
                DirectoryNode dirNode = new DirectoryNode(this, files.nextElement().toString());
                rootNode.add(dirNode);
                if(b) break;
            }
        }

        if(!remoteMode || b) {
            List<File> propKeys = Collections.list(owner.getPropertyKeys());
            Collections.sort(propKeys, new FileComparator(this));

            for(File key : propKeys) {
                DirectoryNode dirNode = new DirectoryNode(this, key);
                dirNode.setRootEntry(true);
                rootNode.add(dirNode);
                if(b) break;
            }

            File file = new File(System.getProperty(stringTable[1]));

            DirectoryNode dirNode = new DirectoryNode(this, file);
            rootNode.add(dirNode);
        }

        TreeModelAdapter model  = new TreeModelAdapter(
                rootNode                    ,
                new TreeNodeComparator()
        );
        directoryTree  = new DirectoryTree(this, model);

        // Set to single selection mode
        directoryTree.getSelectionModel()
                .setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        directoryTree.setEditable(false);
        // Root is invisible
        directoryTree.setRootVisible(false);

        if(remoteMode) {
            folderIcon =
                    new ImageIcon(FileTree.class.getResource(localIconPath));
            if(b) folderIcon =
                         new ImageIcon(FileTree.class.getResource(remoteIconPath));
        } else {
            folderIcon =
                    new ImageIcon(FileTree.class.getResource(remoteIconPath));
        }

        TreeNodeRenderer treeNodeRenderer = new TreeNodeRenderer(this);

        directoryTree.setCellRenderer(treeNodeRenderer);

        getContentPane().add(statusLabel, constraints.rc(2, 2));

        JScrollPane scrollPane = new JScrollPane(directoryTree);

        getContentPane().add(scrollPane, constraints.rc(4, 2));

        pack();

        addWindowListener(windowCloser);
        directoryTree.addKeyListener(keyHandler);
        directoryTree.addMouseListener(new MouseHandler(this));
    }

    public void onEvent(AWTEvent event) {
        boolean b = AppContext.sharedFlag;
        Object  source = event.getSource();

        if(source instanceof ConfirmButton) {
            openSelection();
            if(!b) return;
        }

        if(source instanceof ActionInput) {
            dispose();
            if(!b) return;
        }

        if(source instanceof JTree) {
            openSelection();
        }
    }

    private void openSelection()
    {
        boolean b = AppContext.sharedFlag;
        dispose();

        DefaultMutableTreeNode node =
                (DefaultMutableTreeNode) directoryTree.
                        getLastSelectedPathComponent();

        if(node != null) {
            if(remoteMode) {
                String dirName = node.toString();

                if(owner.isRootSelection()) {
                    try {
                        S3Session client =
                                (S3Session) owner.getClient();
                        client.setDir(dirName);

                        owner.setRootSelection(false);
                        owner.refreshRemoteView();
                    } catch(Exception e) {
                        e.printStackTrace();
                        if(b) owner.changeRemoteDirectory(dirName);
                    }
                } else {
                    owner.changeRemoteDirectory(dirName);
                }

                if(!b) return;
            }

            owner.changeLocalDirectory(new File(node.toString()));
        }
    }

    public void setVisible(boolean set)
    {
        super.setVisible(set);
        if(set) directoryTree.doLayout();
    }

    static {
        String[] str = new String[3];
        localIconPath = decodeToString(decodeToChars(""));
        remoteIconPath = decodeToString(decodeToChars(""));
        str[0] = decodeToString(decodeToChars(""));
        str[1] = decodeToString(decodeToChars(""));
        String s2 = decodeToString(decodeToChars(""));
        str[2] = s2;
        stringTable = str;
    }

    private static final String[] stringTable;

    private static char[] decodeToChars(String s) {
        char[] ac = s.toCharArray(); if(ac.length < 2)
                                         ac[0] ^= 115; return ac;
    }

    private static String decodeToString(char[] ac) {
        char aac[] = ac; char c; for(int i = 0; aac.length
                > i; i++) {
            c = aac[i];
            byte byte0;
            switch(i % 5) {
                case 0: byte0 = 43; break; case 1: byte0 = 58;
                    break;
                case 2: byte0 = 118; break; case 3: byte0 = 78;
                    break;
                default: byte0 = 115; break;
            }
            c ^= byte0;
            aac[i] = c;
        }

        return (new String(ac)).intern();
    }
}
