package com.elrorio.ftpapplet;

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

public class DirectoryBrowserDialog extends JDialog
{

    private static final String titleKey, dirPropertyKey;

    private static final String[] strings;

    // Decodes the dialog texts in chunks of encoded characters
    static
    {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\'';
        int pos = -1;
        outer:
        while (true)
        {
            int key = 84;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true)
            {
                String text = decode(key, toChars(chunk));
                switch (stage)
                {
                    case 0:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < length)
                        {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        titleKey = decoded[3];
                        dirPropertyKey = decoded[0];
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < length)
                        {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '#';
                        pos = -1;
                        break;
                }
                key = 24;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }


    public DirectoryBrowserDialog(AppContext host, boolean remoteAccess, JFrame parent, String title)
    {

        super(parent, title, true);
        this.host = host;
        setBackground(host.getDialogBackground());

        this.remoteMode = remoteAccess;
        initialize();

        if (host.getContainer() instanceof JFrame)
        {
            setLocationRelativeTo(host.getContainer());
        } else
        {
            AppContext.positionWindow(this);
        }
    }

    private void initialize()
    {

        int[] c = {11, 0, 11};
        int[] r = {};

        HIGLayout lm = new HIGLayout(c, r);
        HIGConstraints da = new HIGConstraints();
        getContentPane().setLayout(lm);


        // ------------------------------------------------------------------------
        // create labels
        // ------------------------------------------------------------------------
        if (remoteMode)
        {
            infoLabel = new JLabel(host.getLocalizedText(strings[4]));
        } else
        {
            infoLabel = new JLabel(host.getLocalizedText(strings[6]));
        }

        infoLabel.setForeground(host.getLabelForeground());

        // ------------------------------------------------------------------------
        // create action listeners
        // ------------------------------------------------------------------------

        ActionDelegate actionListener = new ActionDelegate(this);
        DisposeOnCloseListener windowListener = new DisposeOnCloseListener(this);
        FileTreeKeyListener fileTreeKeyListener = new FileTreeKeyListener(this);

        // ------------------------------------------------------------------------
        // button row panel
        // ------------------------------------------------------------------------
        buttonBar = new ButtonRowPanel(host, actionListener, fileTreeKeyListener);
        getContentPane().add(buttonBar, da.rc(6, 2, ""));

        // ------------------------------------------------------------------------
        // create files tree
        // ------------------------------------------------------------------------
        // creating model for tree
        DefaultMutableTreeNode top = new DefaultMutableTreeNode();

        if (remoteMode)
        {
            Enumeration drives = host.getRemoteDirectories();
            while (drives.hasMoreElements())
            {
                FlaggedTreeNode node2 = new FlaggedTreeNode(this, drives.nextElement().toString());
                top.add(node2);
            }
        } else
        {
            List<File> dirs = Collections.list(host.getLocalRoots());
            Collections.sort(dirs,
                    new NameComparator(this));
            for (File dir : dirs)
            {
                FlaggedTreeNode node2 = new FlaggedTreeNode(this, dir);
                node2.setFlagged(true);
                top.add(node2);
            }

            File dir = new File(System.getProperty(strings[1]));
            top.add(new FlaggedTreeNode(this, dir));
        }

        SortedTreeModel model = new SortedTreeModel(top,
                new TreeNodeComparator());
        dirTree = new FixedSizeTree(this, model);
        dirTree.getSelectionModel().
                setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        dirTree.setEditable(false);
        dirTree.setRootVisible(false);
        if (remoteMode)
        {
            icon = new ImageIcon(DirectoryBrowserDialog.class.getResource(strings[2]));
        } else
        {
            icon = new ImageIcon(DirectoryBrowserDialog.class.getResource(strings[5]));
        }
        TreeCellIconRenderer treeIconRenderer = new TreeCellIconRenderer(this);
        dirTree.setCellRenderer(treeIconRenderer);

        // ------------------------------------------------------------------------
        // assemble dialog
        // ------------------------------------------------------------------------
        getContentPane().add(infoLabel, da.rc(2, 2));

        JScrollPane treeView = new JScrollPane(dirTree);
        getContentPane().add(treeView, da.rc(4, 2));


        pack();

        // ------------------------------------------------------------------------
        // assign listeners
        // ------------------------------------------------------------------------
        addWindowListener(windowListener);
        dirTree.addKeyListener(fileTreeKeyListener);
        dirTree.addMouseListener(new FileTreeClickListener(this));
    }

    public void onEvent(AWTEvent e)
    {
        Object source = e.getSource();
        if (source instanceof KeyedButton2)
        {
            applySelection();
        } else if (source instanceof KeyedButton)
        {
            dispose();
        } else if (source instanceof JTree)
        {
            applySelection();
        }
    }

    private void applySelection()
    {
        dispose();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) dirTree.getLastSelectedPathComponent();
        if (node == null)
        {
            return;
        }
        if (remoteMode)
        {
            String dirToSet = node.toString();

            if (host.isClientMode())
            {
                try
                {
                    ((com.elrorio.filetransfer.DirectoryClient) host.getClient()).setDir(dirToSet);
                    host.setClientMode(false);
                    host.refreshRemoteView();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else
            {
                host.changeRemoteDirectory(dirToSet);
            }
        } else
        {
            host.changeLocalDirectory(new File(node.toString()));
        }
    }

    private boolean remoteMode = false;
    private JLabel infoLabel = null;
    private JTree dirTree = null;
    private AppContext host = null;
    private ButtonRowPanel buttonBar = null;
    private ImageIcon icon = null;

    public void setVisible(boolean b)
    {
        super.setVisible(b);
        if (b)
        {
            dirTree.doLayout();
        }
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
