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

/** Modal dialog containing the directory tree for changing directories. */
public class FileTreeDialog extends JDialog {

   /** Icon resource used for local entries. */
   private static final String openIconResource
         = decodeString(decodeChars(""));

   /** Icon resource used for remote entries. */
   private static final String closedIconResource
         = decodeString(decodeChars(""));

   private static final String[] strings = {
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")) };

   /** The context used by the application. */
   private AppContext context;
   private boolean directoriesOnly;
   private JLabel titleLabel;
   private JTree tree;
   private InputFieldsPanel buttonPanel;
   private ImageIcon dialogIcon;

   /**
    * Constructs a new dialog for choosing a new directory.
    * @param context    the context used by the application.
    * @param directoriesOnly  whether the tree lists the remote directories.
    * @param parent     the parent frame.
    * @param title      the title of the dialog.
    */
   public FileTreeDialog(AppContext context, boolean directoriesOnly,
         JFrame parent, String title) {
      super(parent, title, true);
      this.context = context;
      this.directoriesOnly = directoriesOnly;
      buildLayout();

      // Set the location relative to the parent frame or center
      // the dialog on the screen.
      if (context.getContainer() instanceof JFrame) {
         setLocationRelativeTo(context.getContainer());
         if (!AppContext.sharedFlag) {
            return;
         }
      }
      AppContext.centerWindow(this);
   }

   private void buildLayout() {
      setBackground(context.getErrorColor());

      // The dialog will have labels and the directory tree.
      int[] columnProperties = { 11, 0, 11 };
      int[] rowProperties = {};
      HIGLayout layout = new HIGLayout(columnProperties, rowProperties);
      HIGConstraints constraints = new HIGConstraints();
      getContentPane().setLayout(layout);

      // The top label depends on which entries are listed.
      if (directoriesOnly) {
         titleLabel = new JLabel(context.getLocalizedText(strings[1]));
      }
      if (!directoriesOnly || AppContext.sharedFlag) {
         titleLabel = new JLabel(context.getLocalizedText(strings[0]));
      }
      titleLabel.setForeground(context.getWarningColor());

      // Create the button panel with the dialog's listeners.
      DialogActionListener actionListener = new DialogActionListener(this);
      WindowCloser windowListener = new WindowCloser(this);
      EnterKeyListener keyListener = new EnterKeyListener(this);
      buttonPanel = new InputFieldsPanel(context, actionListener, keyListener);
      getContentPane().add(buttonPanel, constraints.rc(6, 2, ""));

      // Create a directory tree from the table or the local directories.
      DefaultMutableTreeNode root = new DefaultMutableTreeNode();
      if (directoriesOnly) {
         Enumeration tableElements = context.getTableElements();
         while (tableElements.hasMoreElements()) {
            DefaultMutableTreeNode node = new FileTreeNode(this,
                  tableElements.nextElement().toString());
            root.add(node);
            if (AppContext.sharedFlag) break;
         }
      }
      if (!directoriesOnly || AppContext.sharedFlag) {
         List<File> sessionList = Collections.list(context.getTableKeys());
         Collections.sort(sessionList, new FileNameComparator(this));
         for (File rootDirectory : sessionList) {
           FileTreeNode node = new FileTreeNode(this, rootDirectory);
           node.setDirectory(true);
           root.add(node);
           if (AppContext.sharedFlag) break;
         }

         // Add a node for the directory named by a system property.
         File defaultDirectory = new File(System.getProperty(strings[2]));
         DefaultMutableTreeNode node = new FileTreeNode(this,
               defaultDirectory);
         root.add(node);

      }

      // Create a new tree model with the sorted items.
      SortedTreeModel model = new SortedTreeModel(root,
            new TreeNodeNameComparator());
      tree = new ScrollableTree(this, model);
      TreeSelectionModel selectionModel = tree.getSelectionModel();
      selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      tree.setEditable(false);
      tree.setRootVisible(false); // Let the nodes be the root.

      // Load the icon.
      if (directoriesOnly) {
         dialogIcon = new ImageIcon(FileTreeDialog.class
               .getResource(closedIconResource));
      }
      if (!directoriesOnly || AppContext.sharedFlag) {
         dialogIcon = new ImageIcon(FileTreeDialog.class
               .getResource(openIconResource));
      }

      // Use a custom renderer for the tree's nodes.
      TreeNodeRenderer renderer = new TreeNodeRenderer(this);
      tree.setCellRenderer(renderer);

      // Add the components to the panel.
      getContentPane().add(titleLabel, constraints.rc(2, 2));
      JScrollPane scrollPane = new JScrollPane(tree);
      getContentPane().add(scrollPane, constraints.rc(4, 2));
      pack();

      // Add the listeners.
      addWindowListener(windowListener);
      tree.addKeyListener(keyListener);
      tree.addMouseListener(new DoubleClickAdapter(this));

   }

   public void onEvent(AWTEvent event) {
      Object source = event.getSource();
      if (source instanceof OkButton) {
         openSelectedNode();
         if (!AppContext.sharedFlag) {
            return;
         }
      }
      if (source instanceof CancelButton) {
         // Destroy the dialog.
         dispose();
         if (!AppContext.sharedFlag) {
            return;
         }
      }

      if (source instanceof JTree) {
         openSelectedNode();
      }
   }

   private void openSelectedNode() {
      // Destroy the dialog.
      dispose();

      // Retrieve the selected node from the tree and update the
      // context's current directory.
      DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
      if (node != null) {
         if (directoriesOnly) {
            String remoteDirectory = node.toString();
            if (context.isSecureProtocol()) {
               try {
                  com.elrorio.filetransfer.ob transfer =
                        (com.elrorio.filetransfer.ob) context.getFtpConnection();
                  transfer.setDir(remoteDirectory);
                  context.setReconnecting(false);
                  context.startRemoteRefresh();
               }
               catch(Exception e) {
                  e.printStackTrace();
                  if (AppContext.sharedFlag) {
                     context.changeDirectory(remoteDirectory);
                  }
               }
            }
            else {
               context.changeDirectory(remoteDirectory);
            }
            if (!AppContext.sharedFlag) {
               return;
            }
         }
         context.setLocalDirectory(new File(node.toString()));
      }
   }

   public void setVisible(boolean visible) {
      super.setVisible(visible);
      if (visible) {
         tree.doLayout();
      }
   }

    private static char[] decodeChars(String string) {
        char[] array = string.toCharArray();
        if (array.length < 2)
            array[0] ^= 111;

        return array;
    }

    private static String decodeString(char[] cipherText) {
        int len = cipherText.length;
        char[] clearText = cipherText;
        for (int i = 0; i < len; i++) {
            int keyIndex = i % 5;
            int key;
            switch (keyIndex) {
            case 0:
                key = 108;
                break;
            case 1:
                key = 81;
                break;
            case 2:
                key = 4;
                break;
            case 3:
                key = 90;
                break;
            default:
                key = 111;
                break;
            }
            clearText[i] ^= key;
        }
        return (new String(clearText)).intern();
    }

}
